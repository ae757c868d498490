// Stands in for the app's server (https://api.app.example/v2/ and /v3/): every endpoint of the app's ServerAPI under
// /v2/ and /v3/ (a retry after a token renewal stays on its API), answered from the Store. Errors are the app's
// ErrorResponseDTO {message, details, applicationCode} with its RestResponseErrorCodes; bodies are gzipped when the
// request accepts gzip. Start it in-process with ReplacementServer(port = 0).start(), or with main() (see the README).
package com.welvovel.stubs.server

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import io.jsonwebtoken.ExpiredJwtException
import java.io.ByteArrayOutputStream
import java.io.File
import java.net.InetSocketAddress
import java.net.URI
import java.net.URLDecoder
import java.security.MessageDigest
import java.time.Duration
import java.util.Base64
import java.util.UUID
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.zip.GZIPOutputStream

// Application codes of the app's RestResponseErrorCodes.
const val USER_NOT_ENABLED = 0
const val TO_MANY_ATHLETES = 1
const val BAD_CREDENTIALS = 2
const val EMPTY_CREDENTIALS = 3
const val USER_ALREADY_EXISTS = 5
const val USER_NOT_FOUND = 6
const val ACCESS_DENIED = 7
const val ENTITY_NOT_FOUND = 8
const val VALIDATION_FAILED = 9
const val NO_PATH_VARIABLE_FOUND = 10
const val NO_TOKEN_FOUND = 12
const val WRONG_ACCESS = 13
const val TOKEN_EXPIRED = 14
const val PARSE_FAILED = 15
const val BAD_LICENSE = 18
const val AUTHENTICATION_FAILED = 19
const val MAXIMAL_SESSIONS_EXCEEDED = 20
const val REQUIRED_PARAMETER_NOT_FOUND = 22
const val WRONG_HTTP_METHOD = 23
const val ILLEGAL_ASSIGNMENT = 25
const val SERVER_EXCEPTION = 9999

class ApiError(val status: Int, val code: Int, message: String) : RuntimeException(message)

/** An answer: HTTP status and JSON body (null for none). */
data class Reply(val status: Int, val body: String?)

/** The account and user a request's access token names. */
class Caller(val account: Account, val user: Row)

private fun JsonObject.o(k: String) = get(k) as? JsonObject
private fun JsonObject.strings(k: String) = (get(k) as? JsonArray)?.map { (it as? JsonObject)?.str("id") ?: it.asString }.orEmpty()
private fun now() = System.currentTimeMillis()
private fun hash(userId: String, password: String) =
    MessageDigest.getInstance("SHA-256").digest("$userId:$password".toByteArray()).joinToString("") { "%02x".format(it) }
private fun parseQuery(raw: String?) = raw.orEmpty().split('&').filter { it.isNotEmpty() }.associate {
    URLDecoder.decode(it.substringBefore('='), Charsets.UTF_8) to URLDecoder.decode(it.substringAfter('=', ""), Charsets.UTF_8)
}

class Req(val args: List<String>, val query: Map<String, String>, val headers: Map<String, String>, private val body: String) {
    lateinit var caller: Caller
    val acc get() = caller.account
    fun json(): JsonElement = try { JsonParser.parseString(body) } catch (e: Exception) { throw ApiError(400, PARSE_FAILED, "The body is no JSON") }
    fun obj() = json() as? JsonObject ?: throw ApiError(400, PARSE_FAILED, "The body must be a JSON object")
    fun list() = (json() as? JsonArray)?.mapNotNull { it as? JsonObject } ?: throw ApiError(400, PARSE_FAILED, "The body must be a JSON array")
    fun ids() = list().mapNotNull { it.str("id") }
    fun q(name: String) = query[name] ?: throw ApiError(400, REQUIRED_PARAMETER_NOT_FOUND, "Query parameter $name is missing")
    fun long(name: String) = q(name).toLongOrNull() ?: throw ApiError(400, VALIDATION_FAILED, "$name must be a number")
}

private class Route(val method: String, path: String, val public: Boolean = false, val handle: (Req) -> Any?) {
    val pattern = path.split('/')
}

/**
 * The replacement server. [accessTokenLifetime] and [renewalTokenLifetime] may be changed at any time (a test makes
 * tokens expire with them); [firmwareDir] holds firmware files named `<hardwareVersion>-<firmwareVersion>.<ext>` and
 * may be changed at any time too (a test offers a firmware with it).
 */
class ReplacementServer(
    private val port: Int = 0,
    dataFile: File? = null,
    var firmwareDir: File? = null,
    var accessTokenLifetime: Duration = Duration.ofMinutes(15),
    var renewalTokenLifetime: Duration = Duration.ofDays(30),
) {
    val store = Store(dataFile)
    private val tokens = Tokens()
    private var http: HttpServer? = null
    private var pool: ExecutorService? = null
    private val links = mutableMapOf<String, String>()
    var boundPort = port
        private set

    /** Base URL without the version: the app's v2 base is `baseUrl + "v2/"`, v3 `baseUrl + "v3/"`. */
    val baseUrl get() = "http://localhost:$boundPort/"

    /** Binds, serves and returns the bound port. */
    fun start(): Int {
        val server = HttpServer.create(InetSocketAddress(port), 0)
        pool = Executors.newFixedThreadPool(4) { Thread(it, "replacement-server").apply { isDaemon = true } }
        server.executor = pool
        server.createContext("/") { exchange(it) }
        server.start()
        http = server
        boundPort = server.address.port
        return boundPort
    }

    fun stop() {
        http?.stop(0)
        pool?.shutdownNow()
        http = null
    }

    /** The confirmation link last printed for [email] (it stands in for the mail). */
    fun confirmationLink(email: String): String? = synchronized(store) { links[email.trim().lowercase()] }

    /** Runs one request in-process, as over HTTP; [path] is e.g. "/v2/user" and may carry a query. */
    fun call(method: String, path: String, body: String? = null, token: String? = null, deviceId: String = ""): Reply =
        dispatch(method, path.substringBefore('?'), body.orEmpty(), parseQuery(path.substringAfter('?', "")),
            mapOf("authorization" to "Bearer ${token.orEmpty()}", "device-id" to deviceId))

    /** Registers an account through POST account/register and, if [confirm], opens its link; returns the account id. */
    fun createAccount(email: String, username: String, password: String, confirm: Boolean = true): String {
        val reply = call("POST", "/v2/account/register", gson.toJson(obj("email" to email, "username" to username, "password" to password)))
        check(reply.status == 200) { reply.body.toString() }
        if (confirm) URI(confirmationLink(email)!!).let { call("GET", "${it.rawPath}?${it.rawQuery}") }
        return synchronized(store) { store.accountByEmail(email)!!.id }
    }

    /** Logs in through POST auth and returns the access token, for seeding data through [call]. */
    fun login(email: String, password: String, userName: String? = null, deviceId: String = "test-device"): String {
        val reply = call("POST", "/v2/auth", gson.toJson(obj("email" to email, "password" to password, "userName" to userName,
            "deviceId" to deviceId, "deviceName" to "Test device", "deviceType" to "Android-Phone")))
        check(reply.status == 200) { reply.body.toString() }
        return JsonParser.parseString(reply.body).asJsonObject.str("jwtToken")!!
    }

    private fun exchange(ex: HttpExchange) {
        try {
            val headers = ex.requestHeaders.entries.associate { it.key.lowercase() to it.value.firstOrNull().orEmpty() }
            val reply = dispatch(ex.requestMethod, ex.requestURI.path, ex.requestBody.readBytes().decodeToString(),
                parseQuery(ex.requestURI.rawQuery), headers)
            val bytes = reply.body?.toByteArray()
            if (bytes == null) {
                ex.sendResponseHeaders(reply.status, -1)
                return
            }
            ex.responseHeaders["Content-Type"] = "application/json; charset=utf-8"
            val out = if (headers["accept-encoding"]?.contains("gzip") == true) {
                ex.responseHeaders["Content-Encoding"] = "gzip"
                ByteArrayOutputStream().also { b -> GZIPOutputStream(b).use { it.write(bytes) } }.toByteArray()
            } else bytes
            ex.sendResponseHeaders(reply.status, out.size.toLong())
            ex.responseBody.write(out)
        } finally {
            ex.close()
        }
    }

    private fun dispatch(method: String, path: String, body: String, query: Map<String, String>, headers: Map<String, String>): Reply =
        synchronized(store) {
            try {
                val rest = Regex("^/v[23]/(.*)$").find(path)?.groupValues?.get(1)?.trimEnd('/')
                    ?: throw ApiError(404, NO_PATH_VARIABLE_FOUND, "No endpoint $path")
                val parts = rest.split('/')
                val matching = routes.filter { r -> r.pattern.size == parts.size && r.pattern.indices.all { r.pattern[it] == "*" || r.pattern[it] == parts[it] } }
                val route = matching.firstOrNull { it.method == method }
                    ?: throw if (matching.isEmpty()) ApiError(404, NO_PATH_VARIABLE_FOUND, "No endpoint $path")
                    else ApiError(405, WRONG_HTTP_METHOD, "$method is not served on $path")
                val req = Req(parts.filterIndexed { i, _ -> route.pattern[i] == "*" }, query, headers, body)
                if (!route.public) req.caller = authenticate(headers)
                when (val result = route.handle(req)) {
                    null, is Unit -> Reply(200, null)
                    else -> Reply(200, gson.toJson(result))
                }
            } catch (e: ApiError) {
                // Error bodies here carry only message and applicationCode; the app's
                // ErrorResponseDTO, as the header describes it, also has a details field, which
                // these replies never fill.
                Reply(e.status, gson.toJson(obj("message" to e.message, "applicationCode" to e.code)))
            } catch (e: Exception) {
                e.printStackTrace()
                Reply(500, gson.toJson(obj("message" to e.toString(), "applicationCode" to SERVER_EXCEPTION)))
            } finally {
                store.save()
            }
        }

    private val routes = listOf(
        Route("GET", "account/confirmRegistration", true) { confirm(it.q("token")) },
        Route("POST", "account/register", true) { register(it.obj()) },
        Route("POST", "account/check", true) { checkEmail(it.obj()) },
        Route("POST", "account/resendRegistrationToken", true) { resend(it.obj()) },
        Route("POST", "account/userCheck", true) { userCheck(it.obj()) },
        Route("DELETE", "account") { deleteAccount(it.caller) },
        Route("DELETE", "account/*", true) { r -> deleteAccount(subject(r.q("token"), false), r.args[0].toIntOrNull()) },
        Route("GET", "account/import") { it.acc.importDone = true; store.changed() },
        Route("POST", "account/beta") { r ->
            r.acc.betaTester = r.obj().entrySet().map { it.value }.firstOrNull { it.isJsonPrimitive && it.asJsonPrimitive.isBoolean }?.asBoolean
                ?: throw ApiError(400, VALIDATION_FAILED, "No beta tester flag")
            store.changed()
        },
        Route("POST", "auth", true) { login(it.obj()) },
        Route("GET", "token", true) { r ->
            if (r.query["token_type"] != "refresh_key") throw ApiError(400, VALIDATION_FAILED, "token_type must be refresh_key")
            subject(r.q("token"), true).let { tokensFor(it.account, it.user) }
        },
        Route("GET", "user/*") { store.userOut(found("users", it.acc, it.args[0])) },
        Route("DELETE", "user/*") { deleteUser(it.acc, found("users", it.acc, it.args[0])) },
        Route("POST", "user/*/password", true) { setPassword(it.args[0], it.obj().str("password")) },
        Route("PUT", "user") { putUser(it.acc, it.obj()) },
        Route("PUT", "group") { putGroup(it.acc, it.obj()) },
        Route("DELETE", "group/*") { r ->
            val group = found("groups", r.acc, r.args[0])
            touchUsers(r.acc, group.json.refs("members"), now())
            store.delete("groups", r.acc.id, listOf(group.id), now())
        },
        Route("PUT", "exercise") { putExercises(it.acc, it.list()) },
        Route("DELETE", "exercise/*") { store.delete("exercises", it.acc.id, listOf(found("exercises", it.acc, it.args[0]).id), now()) },
        Route("POST", "exercise/merge") { merge(it.acc, it.obj()) },
        Route("DELETE", "workout/*") { store.delete("workouts", it.acc.id, listOf(found("workouts", it.acc, it.args[0]).id), now()) },
        Route("PUT", "workout") { r -> r.list().forEach { syncIn(r.acc, it.o("update"), it.o("delete")) } },
        Route("POST", "sync/data") { r ->
            val body = r.obj()
            syncIn(r.acc, listOf("upsert", "add", "upserts", "upsertClientSyncDTO").firstNotNullOfOrNull { body.o(it) },
                listOf("delete", "deletions", "deleteClientSyncDTO").firstNotNullOfOrNull { body.o(it) })
        },
        Route("GET", "sync/user") { store.management(it.acc, it.long("lastUpdate"), now()) },
        Route("GET", "sync/data") { store.dataSync(it.acc, it.long("lastUpdate"), now(), true, it.query["includeRepData"] == "true") },
        Route("POST", "sync/data/forUser") { r -> val t = now(); store.walk("users", r.acc.id, r.ids()) { store.touch(it, t) } },
        Route("GET", "api/management") { store.management(it.acc, it.long("from"), it.long("to")) },
        Route("GET", "api/data") { store.dataSync(it.acc, it.long("from"), it.long("to")) },
        Route("POST", "api/data/sets") { store.sets(it.acc, it.obj().strings("setIds")) },
        Route("POST", "repetition/data") { r ->
            r.ids().mapNotNull { store.row("workoutReps", r.acc.id, it)?.json }.map { obj("id" to it.str("id"), "data" to it.str("data")) }
        },
        Route("GET", "device") { r ->
            store.live("devices", r.acc.id).firstOrNull { it.json.str("deviceId") == r.headers["device-id"] }?.json
                ?: throw ApiError(404, ENTITY_NOT_FOUND, "This device is not registered")
        },
        Route("PUT", "device") { r ->
            val body = r.obj()
            val device = found("devices", r.acc, body.str("id"))
            body["weight"]?.let { device.json.add("weight", it) }
            store.touch(device, now())
        },
        Route("PUT", "device/*") { r ->
            val device = store.live("devices", r.acc.id).firstOrNull { it.json.str("deviceId") == r.args[0] }
                ?: throw ApiError(404, ENTITY_NOT_FOUND, "No device ${r.args[0]}")
            device.json.addProperty("pushToken", r.obj().str("key"))
            store.changed()
        },
        Route("DELETE", "device/*") { store.delete("devices", it.acc.id, listOf(found("devices", it.acc, it.args[0]).id), now()) },
        Route("POST", "sensor/update", true) { firmware(it.obj()) },
        Route("POST", "logEntry") { r ->
            store.data.logs.add(obj("account" to r.acc.id, "user" to r.caller.user.id, "at" to now(), "entry" to r.json()))
            store.changed()
        },
    )

    private fun found(kind: String, acc: Account, id: String?) =
        store.row(kind, acc.id, id)?.takeIf { !it.deleted } ?: throw ApiError(404, ENTITY_NOT_FOUND, "No ${kind.removeSuffix("s")} $id")

    // ---- accounts, login and tokens

    private fun register(body: JsonObject) {
        val email = body.str("email")?.trim()
        val name = body.str("username")?.trim()
        val password = body.str("password")
        if (email.isNullOrEmpty() || name.isNullOrEmpty() || password.isNullOrEmpty())
            throw ApiError(400, EMPTY_CREDENTIALS, "email, username and password are needed")
        if (store.accountByEmail(email) != null) throw ApiError(409, USER_ALREADY_EXISTS, "There is an account for $email")
        val t = now()
        val acc = Account(UUID.randomUUID().toString(), store.data.accounts.size + 1, email, name, UUID.randomUUID().toString(),
            confirmToken = UUID.randomUUID().toString())
        store.data.accounts.add(acc)
        store.put("users", acc.id, obj("id" to acc.ownerId, "accessTo" to listOf<Any>(), "account" to idRef(acc.id), "addedWithLicense" to FREE,
            "assignedRole" to obj("key" to "ROLE_OWNER_FREE"), "assignedUsers" to listOf<Any>(), "contactEmail" to email, "email" to email,
            "hasLogin" to true, "name" to name, "sessionMax" to store.catalog.license(FREE).long("maxDevices")), t)
        store.data.passwords[acc.ownerId] = hash(acc.ownerId, password)
        store.catalog.exercises.forEach { store.put("exercises", acc.id, it.deepCopy(), t) }
        sendConfirmation(acc)
    }

    private fun sendConfirmation(acc: Account) {
        val link = "${baseUrl}v2/account/confirmRegistration?token=${acc.confirmToken}"
        links[acc.email.lowercase()] = link
        println("Confirm the registration of ${acc.email}: $link")
    }

    private fun confirm(token: String) {
        val acc = store.data.accounts.firstOrNull { it.confirmToken == token && !it.deleted }
            ?: throw ApiError(404, ENTITY_NOT_FOUND, "Unknown registration token")
        acc.confirmed = true
        acc.confirmToken = null
        store.changed()
    }

    private fun resend(body: JsonObject) {
        val acc = store.accountByEmail(body.str("email")) ?: throw ApiError(404, USER_NOT_FOUND, "No account for ${body.str("email")}")
        if (acc.confirmed) throw ApiError(400, VALIDATION_FAILED, "The account is confirmed already")
        acc.confirmToken = UUID.randomUUID().toString()
        store.changed()
        sendConfirmation(acc)
    }

    private fun loginUsers(acc: Account) = store.live("users", acc.id).filter { it.json.bool("hasLogin") }
    private fun loginUser(acc: Account, name: String?) = loginUsers(acc).firstOrNull { it.json.str("name").equals(name?.trim(), true) }

    private fun checkEmail(body: JsonObject): JsonObject {
        val acc = store.accountByEmail(body.str("email"))
        return obj("success" to (acc != null), "usersCanLogin" to acc?.let { a -> loginUsers(a).map { obj("key" to it.json.str("name")) } }.orEmpty())
    }

    private fun userCheck(body: JsonObject): JsonObject {
        val user = store.accountByEmail(body.str("email"))?.let { loginUser(it, body.str("userName")) }
            ?: throw ApiError(404, USER_NOT_FOUND, "No user ${body.str("userName")} for ${body.str("email")}")
        return obj("success" to (user.id in store.data.passwords), "id" to user.id, "contactEmail" to user.json.str("contactEmail"))
    }

    private fun setPassword(userId: String, password: String?) {
        val user = store.data.rows["users"]?.values?.firstOrNull { it.id == userId.lowercase() && !it.deleted && store.account(it.account) != null }
            ?: throw ApiError(404, USER_NOT_FOUND, "No user $userId")
        if (password.isNullOrEmpty()) throw ApiError(400, EMPTY_CREDENTIALS, "The password is empty")
        if (!user.json.bool("hasLogin") || user.id in store.data.passwords) throw ApiError(403, ACCESS_DENIED, "This user's password can't be set")
        store.data.passwords[user.id] = hash(user.id, password)
        store.changed()
    }

    /** POST auth: checks the credentials, registers the device (at most sessionMax per user) and hands out the tokens. */
    private fun login(body: JsonObject): JsonObject {
        val password = body.str("password")
        if (body.str("email").isNullOrBlank() || password.isNullOrEmpty()) throw ApiError(400, EMPTY_CREDENTIALS, "email and password are needed")
        val acc = store.accountByEmail(body.str("email")) ?: throw ApiError(401, BAD_CREDENTIALS, "Bad credentials")
        val name = body.str("userName")
        val user = (if (name.isNullOrBlank()) store.row("users", acc.id, acc.ownerId) else loginUser(acc, name))
            ?.takeIf { store.data.passwords[it.id] == hash(it.id, password) } ?: throw ApiError(401, BAD_CREDENTIALS, "Bad credentials")
        if (!acc.confirmed) throw ApiError(403, USER_NOT_ENABLED, "The registration of ${acc.email} is not confirmed yet")
        val deviceId = body.str("deviceId") ?: throw ApiError(400, VALIDATION_FAILED, "deviceId is missing")
        val devices = store.rows("devices", acc.id)
        val device = devices.firstOrNull { it.json.str("deviceId") == deviceId }
        val sessionMax = user.json.long("sessionMax")?.coerceAtLeast(1) ?: 1
        if (devices.count { !it.deleted && it !== device && it.json.ref("user") == user.id } >= sessionMax)
            throw ApiError(403, MAXIMAL_SESSIONS_EXCEEDED, "${user.json.str("name")} is logged in on $sessionMax devices already")
        store.put("devices", acc.id, obj("id" to device?.id, "deviceName" to body.str("deviceName").orEmpty(), "deviceId" to deviceId,
            "deviceType" to body.str("deviceType").orEmpty(), "user" to idRef(user.id), "weight" to (device?.json?.long("weight") ?: 0),
            "pushToken" to body.str("pushToken")), now())
        return tokensFor(acc, user)
    }

    private fun tokensFor(acc: Account, user: Row) = obj(
        "jwtToken" to tokens.issue(user.json.role()!!, acc.id, acc.license, user.id, accessTokenLifetime),
        "refreshToken" to tokens.issue(RENEWAL_ROLE, acc.id, acc.license, user.id, renewalTokenLifetime),
        "rosterUploadDone" to false,
    )

    /** The account and user of a token: an access token, or with [renewal] a renewal token. */
    private fun subject(token: String, renewal: Boolean): Caller {
        if (token.isBlank()) throw ApiError(401, NO_TOKEN_FOUND, "No token")
        val claims = try {
            tokens.parse(token)
        } catch (e: ExpiredJwtException) {
            throw ApiError(401, TOKEN_EXPIRED, "The token has expired")
        } catch (e: Exception) {
            throw ApiError(401, AUTHENTICATION_FAILED, "Invalid token")
        }
        if ((claims["authorities"] == RENEWAL_ROLE) != renewal) throw ApiError(401, WRONG_ACCESS, "Wrong kind of token")
        val acc = store.account(claims["accountKey"] as? String) ?: throw ApiError(401, USER_NOT_FOUND, "The account is gone")
        val user = store.row("users", acc.id, claims["userId"] as? String)?.takeIf { !it.deleted } ?: throw ApiError(401, USER_NOT_FOUND, "The user is gone")
        return Caller(acc, user)
    }

    /** The caller of a request: its Bearer token, and its device-id unless that device was deleted. */
    private fun authenticate(headers: Map<String, String>): Caller {
        val caller = subject(headers["authorization"].orEmpty().removePrefix("Bearer").trim(), false)
        val deviceId = headers["device-id"].orEmpty()
        if (deviceId.isNotEmpty() && store.rows("devices", caller.account.id).any { it.deleted && it.json.str("deviceId") == deviceId })
            throw ApiError(401, WRONG_ACCESS, "This device was removed from the account")
        return caller
    }

    private fun deleteAccount(caller: Caller, number: Int? = caller.account.number) {
        if (caller.account.number != number || caller.user.id != caller.account.ownerId) throw ApiError(403, ACCESS_DENIED, "Only the owner deletes the account")
        caller.account.deleted = true
        store.changed()
    }

    // ---- management

    /** PUT user: the role must belong to the account's license, and the free license keeps at most maxAthletes athletes. */
    private fun putUser(acc: Account, dto: JsonObject) {
        val id = dto.str("id")?.lowercase() ?: throw ApiError(400, VALIDATION_FAILED, "id is missing")
        val old = store.row("users", acc.id, id)?.takeIf { !it.deleted }
        val role = dto.role() ?: old?.json?.role() ?: "ROLE_ATHLETE"
        val licenses = store.catalog.role(role)?.get("licenses")?.asJsonArray?.map { it.asJsonObject.str("key") }.orEmpty()
        if (acc.license !in licenses) throw ApiError(403, BAD_LICENSE, "$role is not part of the ${acc.license} license")
        if (role.startsWith("ROLE_OWNER") != (old?.json?.role()?.startsWith("ROLE_OWNER") == true))
            throw ApiError(403, ILLEGAL_ASSIGNMENT, "The owner role is neither given nor taken")
        val maxAthletes = store.catalog.license(acc.license).long("maxAthletes")!!
        if (role == "ROLE_ATHLETE" && old?.json?.role() != role && store.live("users", acc.id).count { it.json.role() == role } >= maxAthletes)
            throw ApiError(403, TO_MANY_ATHLETES, "The ${acc.license} license allows $maxAthletes athletes")
        val t = now()
        val json = dto.deepCopy().apply {
            add("account", idRef(acc.id))
            add("assignedRole", obj("key" to role))
            listOf("accessTo", "assignedUsers").forEach { if (get(it) == null || get(it).isJsonNull) add(it, JsonArray()) }
            if (str("name") == null) addProperty("name", old?.json?.str("name").orEmpty())
            old?.json?.str("email")?.let { addProperty("email", it) }
            remove("memberIn")
        }
        store.put("users", acc.id, json, t)
        if (dto["memberIn"] is JsonArray) {
            val wanted = dto.refs("memberIn").toSet()
            store.live("groups", acc.id).filter { (id in it.json.refs("members")) != (it.id in wanted) }.forEach { group ->
                val members = group.json.refs("members")
                group.json.add("members", gson.toJsonTree((if (group.id in wanted) members + id else members - id).map(::idRef)))
                store.touch(group, t)
            }
        }
    }

    private fun touchUsers(acc: Account, ids: Collection<String>, t: Long) = ids.forEach { id -> store.row("users", acc.id, id)?.let { store.touch(it, t) } }

    /** PUT group; users whose membership changed are sent again with the next sync (their memberIn changed). */
    private fun putGroup(acc: Account, dto: JsonObject) {
        val id = dto.str("id") ?: throw ApiError(400, VALIDATION_FAILED, "id is missing")
        val before = store.row("groups", acc.id, id)?.takeIf { !it.deleted }?.json?.refs("members").orEmpty().toSet()
        val json = dto.deepCopy().apply {
            add("account", idRef(acc.id))
            add("assignedRole", obj("key" to "ROLE_TAG"))
            listOf("admins", "members").forEach { if (get(it) == null || get(it).isJsonNull) add(it, JsonArray()) }
        }
        val after = json.refs("members").toSet()
        val t = now()
        store.put("groups", acc.id, json, t)
        touchUsers(acc, (before - after) + (after - before), t)
    }

    private fun deleteUser(acc: Account, user: Row) {
        if (user.id == acc.ownerId) throw ApiError(403, ACCESS_DENIED, "The owner can't be deleted")
        val t = now()
        store.live("groups", acc.id).filter { g -> listOf("members", "admins").any { user.id in g.json.refs(it) } }.forEach { g ->
            listOf("members", "admins").forEach { g.json.add(it, gson.toJsonTree((g.json.refs(it) - user.id).map(::idRef))) }
            store.touch(g, t)
        }
        store.delete("users", acc.id, listOf(user.id), t)
    }

    /** PUT exercise: changes an exercise of the account, or adds one derived from another (category and measures come from that one). */
    private fun putExercises(acc: Account, dtos: List<JsonObject>) {
        val t = now()
        dtos.forEach { dto ->
            val id = dto.str("id") ?: throw ApiError(400, VALIDATION_FAILED, "id is missing")
            val old = store.row("exercises", acc.id, id)
            val json = (old ?: dto.str("derivedFrom")?.let { store.row("exercises", acc.id, it) })?.json?.deepCopy()
                ?: throw ApiError(404, ENTITY_NOT_FOUND, "No exercise $id, nor one it derives from")
            if (old == null) json.add("favorite", gson.toJsonTree(false))
            json.addProperty("id", id)
            listOf("derivedFrom", "videoLink", "info", "variation", "alias").forEach { json.add(it, dto[it] ?: gson.toJsonTree(null)) }
            dto["favorite"]?.takeIf { !it.isJsonNull }?.let { json.add("favorite", it) }
            json.add("tags", dto["tags"] ?: JsonArray())
            store.put("exercises", acc.id, json, t)
        }
    }

    /** POST exercise/merge: the workout items and summaries of "from" go to "to", then "from" is deleted. */
    private fun merge(acc: Account, body: JsonObject) {
        val from = found("exercises", acc, body.str("from"))
        val to = found("exercises", acc, body.str("to"))
        val t = now()
        listOf("workoutItems", "workoutSummaries").forEach { kind ->
            store.rows(kind, acc.id).filter { it.json.ref("exercise") == from.id }.forEach { it.json.add("exercise", idRef(to.id)); store.touch(it, t) }
        }
        store.delete("exercises", acc.id, listOf(from.id), t)
    }

    // ---- training data

    /** The upserts and deletes of a ClientSyncDTO or WorkoutSyncDTO. */
    private fun syncIn(acc: Account, upsert: JsonObject?, delete: JsonObject?) {
        val t = now()
        DATA_KINDS.forEach { kind -> (upsert?.get(kind) as? JsonArray)?.forEach { store.upsertData(kind, acc.id, it.asJsonObject, t) } }
        DELETE_KEYS.forEach { (key, kind) -> delete?.strings(key)?.takeIf { it.isNotEmpty() }?.let { store.delete(kind, acc.id, it, t) } }
    }

    /** POST sensor/update: the newest firmware file for the sensor's hardware that is newer than its firmware, else nothing. */
    private fun firmware(body: JsonObject): JsonObject {
        val hardware = body.long("hardwareVersion")
        val current = body.long("firmwareVersion") ?: 0
        val newest = firmwareDir?.listFiles().orEmpty().mapNotNull { f ->
            Regex("(\\d+)-(\\d+)\\..+").matchEntire(f.name)?.let { it.groupValues[1].toLong() to it.groupValues[2].toLong() }?.let { (hw, fw) -> Triple(hw, fw, f) }
        }.filter { it.first == hardware && it.second > current }.maxByOrNull { it.second }
        return obj("firmware" to newest?.third?.readBytes()?.let { Base64.getEncoder().encodeToString(it) }, "firmwareVersion" to newest?.second)
    }
}

/** Command line: --port N (8080), --data FILE (keeps the store there), --firmware DIR, --access-token-seconds N. */
fun main(args: Array<String>) {
    fun arg(name: String) = args.indexOf("--$name").takeIf { it >= 0 }?.let { args.getOrNull(it + 1) }
    val server = ReplacementServer(
        port = arg("port")?.toInt() ?: 8080,
        dataFile = arg("data")?.let(::File),
        firmwareDir = arg("firmware")?.let(::File),
        accessTokenLifetime = arg("access-token-seconds")?.let { Duration.ofSeconds(it.toLong()) } ?: Duration.ofMinutes(15),
    )
    server.start()
    println("Replacement server: ${server.baseUrl}v2/ and ${server.baseUrl}v3/")
    Thread.currentThread().join()
}
