// Stands in for the app's server (https://api.app.example/v2/ and /v3/): what it keeps. Accounts and, per account,
// rows of every kind the app syncs, held as the JSON of the app's Select*DTOs (keys = the DTOs' property names),
// in memory and, when a file is given, saved there as JSON. The reference data comes from catalog.json.
package com.welvovel.stubs.server

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.io.File
import java.util.UUID

internal val gson: Gson = GsonBuilder().disableHtmlEscaping().create()

internal fun obj(vararg pairs: Pair<String, Any?>) = JsonObject().apply { pairs.forEach { (k, v) -> add(k, gson.toJsonTree(v)) } }
internal fun idRef(id: String) = obj("id" to id)
internal fun JsonObject.str(k: String): String? = get(k)?.takeIf { it.isJsonPrimitive }?.asString
internal fun JsonObject.bool(k: String) = get(k)?.takeIf { it.isJsonPrimitive }?.asBoolean ?: false
internal fun JsonObject.long(k: String): Long? = str(k)?.toDoubleOrNull()?.toLong()
internal fun JsonObject.ref(k: String): String? = get(k)?.takeIf { it.isJsonObject }?.asJsonObject?.str("id")?.lowercase()
internal fun JsonObject.refs(k: String): List<String> =
    get(k)?.takeIf { it.isJsonArray }?.asJsonArray?.mapNotNull { (it as? JsonObject)?.str("id")?.lowercase() } ?: emptyList()
internal fun JsonObject.role(): String? = get("assignedRole")?.takeIf { it.isJsonObject }?.asJsonObject?.str("key")
internal fun uuidOf(text: String) = UUID.nameUUIDFromBytes(text.toByteArray()).toString()

/** One account; [ownerId] is the user who registered it. It is never made paid: [license] stays FREE. */
class Account(
    var id: String, var number: Int, var email: String, var name: String, var ownerId: String,
    var license: String = FREE, var confirmToken: String? = null, var confirmed: Boolean = false,
    var importDone: Boolean = false, var betaTester: Boolean = false, var deleted: Boolean = false,
)

/** A stored entity of one kind ("users", "workoutSets", ...): the JSON the app reads, and when it last changed. */
class Row(var account: String, var updatedAt: Long, var json: JsonObject) {
    val id: String get() = json.str("id")!!
    val deleted: Boolean get() = json.bool("deleted")
}

class StoreData {
    var accounts = mutableListOf<Account>()
    var rows = mutableMapOf<String, MutableMap<String, Row>>()
    var passwords = mutableMapOf<String, String>()
    var logs = mutableListOf<JsonObject>()
}

const val FREE = "FREE"
val CATALOG_KINDS = listOf("exerciseCategories", "exerciseTags", "licenses", "privileges", "roles", "translations")
val MANAGEMENT_KINDS = listOf("devices", "exercises", "groups", "users")
val DATA_KINDS = listOf(
    "workouts", "workoutItems", "workoutItemBlocks", "normativa", "workoutSummaries", "workoutSummaryRegressions",
    "workoutSessions", "workoutSessionRegressions", "workoutSets", "workoutReps",
)

/** DeleteClientSyncDTO / DeleteWorkoutItemsDTO keys and the kinds they name. */
val DELETE_KEYS = mapOf(
    "workoutIds" to "workouts", "workoutItemIds" to "workoutItems", "workoutBlockIds" to "workoutItemBlocks",
    "normativeIds" to "normativa", "workoutSummaryIds" to "workoutSummaries",
    "workoutSummaryRegressionIds" to "workoutSummaryRegressions", "workoutSessionIds" to "workoutSessions",
    "workoutSessionRegressionIds" to "workoutSessionRegressions", "workoutSetIds" to "workoutSets", "workoutRepIds" to "workoutReps",
)

/** Parent kind, child kind, the child's field that names the parent: deletes and touches go down these. */
private val CHILDREN = listOf(
    Triple("users", "devices", "user"), Triple("users", "workoutSummaries", "user"),
    Triple("exercises", "workoutItems", "exercise"), Triple("exercises", "workoutSummaries", "exercise"),
    Triple("workouts", "workoutItems", "workout"), Triple("workoutItems", "workoutItemBlocks", "workoutItem"),
    Triple("workoutItemBlocks", "normativa", "block"), Triple("workoutSummaries", "workoutSessions", "workoutSummary"),
    Triple("workoutSummaries", "workoutSummaryRegressions", "summary"), Triple("workoutSessions", "workoutItemBlocks", "session"),
    Triple("workoutSessions", "workoutSessionRegressions", "workoutSession"), Triple("workoutSessions", "workoutSets", "workoutSession"),
    Triple("workoutSets", "workoutReps", "workoutSet"),
)

/** Non-null fields of the Select DTOs that the Upsert DTOs may leave out: defaults, and references that must be given. */
private val DEFAULTS = mapOf(
    "workouts" to obj("state" to 0), "workoutItems" to obj("order" to 0), "workoutSets" to obj("trackingSource" to 0),
    "normativa" to obj("automatic" to false, "order" to 0, "value" to 0.0),
)
private val REQUIRED = mapOf(
    "workouts" to listOf("created"), "workoutItems" to listOf("exercise", "workout"), "normativa" to listOf("block"),
    "workoutSets" to listOf("workoutSession"), "workoutReps" to listOf("workoutSet"),
)

/** The reference data: rows of [CATALOG_KINDS] (updated at 0, so only a sync from 0 gets them) and the exercises each account starts with. */
class Catalog {
    val rows = mutableMapOf<String, MutableList<JsonObject>>()
    val exercises = mutableListOf<JsonObject>()

    fun license(key: String) = rows.getValue("licenses").first { it.str("key") == key }
    fun role(key: String) = rows.getValue("roles").firstOrNull { it.str("key") == key }

    init {
        val src = JsonParser.parseString(javaClass.getResource("/catalog.json")!!.readText()).asJsonObject
        fun list(kind: String) = rows.getOrPut(kind) { mutableListOf() }
        fun text(key: String, content: String) = list("translations").add(obj("id" to uuidOf("$key/en"), "key" to key, "content" to content, "locale" to "en"))
        fun keys(a: JsonElement) = a.asJsonArray.map { obj("key" to it.asString) }
        val versions = arrayOf("minAppVersionAndroid" to "1.0.0", "minAppVersionIos" to "1.0.0", "minFirmwareApiVersion" to "1.0.0")
        src["licenses"].asJsonArray.forEach { list("licenses").add(it.asJsonObject) }
        src["roles"].asJsonArray.map { it.asJsonObject }.forEach {
            val key = it.str("key")!!
            text("role.$key.name", it.str("name")!!)
            list("roles").add(obj("key" to key, "deleted" to false, "licenses" to keys(it["licenses"]), "minAppVersionAndroid" to "1.0.0",
                "minAppVersionIos" to "1.0.0", "name" to "role.$key.name", "order" to it["order"]))
        }
        src["privileges"].asJsonArray.map { it.asJsonObject }.forEach {
            list("privileges").add(obj("key" to it.str("key"), "deleted" to false, "roles" to keys(it["roles"])))
        }
        var order = 0
        src["tagGroups"].asJsonArray.map { it.asJsonObject }.forEach { g ->
            val group = g.str("key")!!
            text("exerciseTag.$group.name", g.str("name")!!)
            text("exerciseTag.$group.description", g.str("description")!!)
            g["tags"].asJsonObject.entrySet().forEach { (key, name) ->
                text("exerciseTag.$key.name", name.asString)
                list("exerciseTags").add(obj("id" to uuidOf("tag/$key"), "key" to key, "adjustable" to g.bool("adjustable"), "deleted" to false,
                    "deprecated" to false, "filterable" to g.bool("filterable"), "groupKey" to group, *versions, "order" to order++, "visible" to g.bool("visible")))
            }
        }
        val allTags = list("exerciseTags").map { idRef(it.str("id")!!) }
        val types = mutableMapOf<String, String>()
        src["categories"].asJsonArray.map { it.asJsonObject }.forEach {
            val key = it.str("key")!!
            types[key] = it.str("type")!!
            list("exerciseCategories").add(obj("id" to uuidOf("category/$key"), "key" to key, "allowedTags" to if (key == "unassigned") listOf() else allTags,
                "deprecated" to false, "detail" to it.str("name"), *versions, "name" to it.str("name"), "rm1Coefficient" to 1.0, "type" to types[key]))
        }
        src["exercises"].asJsonArray.map { it.asJsonObject }.forEach {
            val key = it.str("key")!!
            val tags = it["tags"].asJsonArray.map { t -> t.asString }
            val jump = types.getValue(it.str("category")!!).startsWith("jump")
            val barbell = "equipmentBarbell" in tags
            text("exercise.$key.name", it.str("name")!!)
            exercises.add(obj("id" to uuidOf("exercise/$key"), "key" to key, "category" to idRef(uuidOf("category/" + it.str("category"))),
                "deleted" to false, "deprecated" to false, "distanceThreshold" to if (jump) 0.05 else 0.1, "favorite" to false, "hidden" to false,
                "impactOptimised" to jump, "inclinationRejection" to barbell, "rm1Coefficient" to 1.0, "showTrajectory" to barbell,
                "tags" to tags.map { t -> idRef(uuidOf("tag/$t")) }))
        }
    }
}

/** The server's state. Callers hold the lock of this object while they read or change it. */
class Store(private val file: File?) {
    var data: StoreData = file?.takeIf { it.exists() }?.let { gson.fromJson(it.readText(), StoreData::class.java) } ?: StoreData()
    val catalog = Catalog()
    private var dirty = false

    fun save() {
        if (dirty && file != null) file.writeText(gson.toJson(data))
        dirty = false
    }

    fun account(id: String?) = data.accounts.firstOrNull { it.id == id?.lowercase() && !it.deleted }
    fun accountByEmail(email: String?) = data.accounts.firstOrNull { it.email.equals(email?.trim(), true) && !it.deleted }
    fun changed() { dirty = true }

    private fun table(kind: String) = data.rows.getOrPut(kind) { mutableMapOf() }
    fun row(kind: String, acc: String, id: String?) = id?.let { table(kind)["$acc/${it.lowercase()}"] }
    fun rows(kind: String, acc: String) = table(kind).values.filter { it.account == acc }
    fun live(kind: String, acc: String) = rows(kind, acc).filter { !it.deleted }

    /** Stores [json] (id, deleted=false added) as the row of that id, replacing what was there. */
    fun put(kind: String, acc: String, json: JsonObject, now: Long): Row {
        val id = (json.str("id") ?: UUID.randomUUID().toString()).lowercase()
        json.addProperty("id", id)
        json.addProperty("deleted", false)
        dirty = true
        return Row(acc, now, json).also { table(kind)["$acc/$id"] = it }
    }

    fun touch(row: Row, now: Long) { row.updatedAt = now; dirty = true }

    /** An Upsert*DTO from the app as the Select*DTO it is served back as; null names the missing reference. */
    fun upsertData(kind: String, acc: String, dto: JsonObject, now: Long) {
        val json = dto.deepCopy()
        DEFAULTS[kind]?.entrySet()?.forEach { (k, v) -> if (json[k] == null || json[k].isJsonNull) json.add(k, v) }
        if (kind == "workoutSummaryRegressions") json.addProperty("r2", json.str("r2")?.toDoubleOrNull()?.takeIf { it.isFinite() } ?: 0.0)
        REQUIRED[kind]?.firstOrNull { json[it] == null || json[it].isJsonNull }?.let { throw ApiError(400, VALIDATION_FAILED, "$kind: $it is missing") }
        put(kind, acc, json, now)
    }

    /** Marks the rows and everything below them deleted (rows already deleted stay as they are). */
    fun delete(kind: String, acc: String, ids: Collection<String>, now: Long) = walk(kind, acc, ids) { row ->
        if (!row.deleted) { row.json.addProperty("deleted", true); touch(row, now) }
    }

    /** Calls [action] for the rows of [ids] and, down [CHILDREN], every row that names them. */
    fun walk(kind: String, acc: String, ids: Collection<String>, action: (Row) -> Unit) {
        val set = ids.map { it.lowercase() }.toSet()
        set.mapNotNull { row(kind, acc, it) }.forEach(action)
        CHILDREN.filter { it.first == kind }.forEach { (_, child, field) ->
            val below = rows(child, acc).filter { it.json.ref(field) in set }.map { it.id }
            if (below.isNotEmpty()) walk(child, acc, below, action)
        }
    }

    fun accountContext(a: Account) = obj("id" to a.id, "name" to a.name, "importDone" to a.importDone, "betaTester" to a.betaTester,
        "email" to a.email, "license" to obj("key" to a.license))

    /** A user as SelectUserDTO: memberIn comes from the groups that list the user. */
    fun userOut(row: Row) = row.json.deepCopy().apply {
        add("memberIn", gson.toJsonTree(live("groups", row.account).filter { row.id in it.json.refs("members") }.map { idRef(it.id) }))
    }

    /** ManagementSyncDTO: what changed between [from] and [to], deleted rows included. */
    fun management(a: Account, from: Long, to: Long) = JsonObject().apply {
        add("accountContext", accountContext(a))
        CATALOG_KINDS.forEach { add(it, gson.toJsonTree(if (from <= 0L) catalog.rows[it].orEmpty() else listOf())) }
        MANAGEMENT_KINDS.forEach { kind ->
            add(kind, JsonArray().also { arr ->
                rows(kind, a.id).filter { it.updatedAt in from..to }.forEach { arr.add(if (kind == "users") userOut(it) else it.json) }
            })
        }
    }

    /**
     * DataSyncDTO: what changed between [from] and [to]. Sets come as setIds (those changed and those with changed
     * reps) for POST api/data/sets, or, with [inline], in the lists too (rep data only with [repData]).
     */
    fun dataSync(a: Account, from: Long, to: Long, inline: Boolean = false, repData: Boolean = false) = JsonObject().apply {
        fun changed(kind: String) = rows(kind, a.id).filter { it.updatedAt in from..to }
        DATA_KINDS.forEach { kind ->
            add(kind, JsonArray().also { arr ->
                if (inline || kind != "workoutSets" && kind != "workoutReps") changed(kind).forEach { row ->
                    arr.add(if (kind == "workoutReps" && !repData) row.json.deepCopy().apply { remove("data") } else row.json)
                }
            })
        }
        add("setIds", gson.toJsonTree((changed("workoutSets").map { it.id } + changed("workoutReps").mapNotNull { it.json.ref("workoutSet") }).distinct()))
    }

    /** DataSyncDTO with the sets of [setIds] and all their reps. */
    fun sets(a: Account, setIds: Collection<String>) = JsonObject().apply {
        val ids = setIds.map { it.lowercase() }.toSet()
        add("workoutSets", gson.toJsonTree(ids.mapNotNull { row("workoutSets", a.id, it)?.json }))
        add("workoutReps", gson.toJsonTree(rows("workoutReps", a.id).filter { it.json.ref("workoutSet") in ids }.map { it.json }))
    }
}
