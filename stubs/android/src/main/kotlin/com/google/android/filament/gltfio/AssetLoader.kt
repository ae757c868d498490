/*
 * Stand-in for Filament's com.google.android.filament.gltfio.AssetLoader (Filament is served by no registry): reads
 * a binary glTF 2.0 file (.glb) into a FilamentAsset. Each node becomes an entity with a transform component holding
 * the node's local transform, under one root entity; the bounding box is the union of the meshes' POSITION bounds
 * (accessor min/max) placed by the nodes' transforms. Meshes, materials and textures are not loaded.
 */
package com.google.android.filament.gltfio

import com.google.android.filament.Box
import com.google.android.filament.Engine
import com.google.android.filament.EntityManager
import com.google.android.filament.utils.Float3
import com.google.android.filament.utils.Float4
import com.google.android.filament.utils.Mat4
import com.google.android.filament.utils.scale
import com.google.android.filament.utils.translation
import java.nio.Buffer
import java.nio.ByteBuffer
import java.nio.ByteOrder
import org.json.JSONArray
import org.json.JSONObject

class AssetLoader(
    private val engine: Engine,
    private val materialProvider: UbershaderProvider,
    private val entityManager: EntityManager,
) {
    private val assets = mutableSetOf<FilamentAsset>()

    /** Null when the buffer holds no binary glTF 2.0 file. */
    fun createAsset(buffer: Buffer): FilamentAsset? {
        val bytes = (buffer as? ByteBuffer)?.let { readBytes(it) } ?: return null
        val gltf = readGlbJson(bytes) ?: return null
        val nodes = gltf.optJSONArray("nodes") ?: JSONArray()
        val tm = engine.transformManager

        val root = entityManager.create()
        val rootInstance = tm.create(root, 0, Mat4().toFloatArray())
        val entities = IntArray(nodes.length()) { entityManager.create() }
        val names = mutableMapOf<Int, String>()
        val parents = IntArray(nodes.length()) { -1 }
        for (i in 0 until nodes.length()) {
            val node = nodes.getJSONObject(i)
            node.optString("name", "").takeIf { it.isNotEmpty() }?.let { names[entities[i]] = it }
            node.optJSONArray("children")?.let { children ->
                for (c in 0 until children.length()) parents[children.getInt(c)] = i
            }
        }

        // Components are made parents first, so each parent's instance exists before its children's.
        val sceneRoots = sceneRootNodes(gltf, parents)
        val world = arrayOfNulls<Mat4>(nodes.length())
        val pending = ArrayDeque(sceneRoots.map { it to Mat4() })
        val parentInstance = IntArray(nodes.length()) { rootInstance }
        while (pending.isNotEmpty()) {
            val (index, parentWorld) = pending.removeFirst()
            if (world[index] != null) continue
            val node = nodes.getJSONObject(index)
            val local = localTransform(node)
            world[index] = parentWorld * local
            val instance = tm.create(entities[index], parentInstance[index], local.toFloatArray())
            node.optJSONArray("children")?.let { children ->
                for (c in 0 until children.length()) {
                    val child = children.getInt(c)
                    parentInstance[child] = instance
                    pending.addLast(child to world[index]!!)
                }
            }
        }
        // Nodes outside every scene still get a component, placed under the root.
        for (i in 0 until nodes.length()) {
            if (world[i] == null) {
                world[i] = localTransform(nodes.getJSONObject(i))
                tm.create(entities[i], rootInstance, world[i]!!.toFloatArray())
            }
        }

        val asset = FilamentAsset(root, entities, names, boundingBox(gltf, nodes, world), bytes)
        assets += asset
        return asset
    }

    /** Removes the asset's transform components and gives its entities back. */
    fun destroyAsset(asset: FilamentAsset) {
        (asset.entities + asset.root).forEach {
            engine.transformManager.destroy(it)
            entityManager.destroy(it)
        }
        assets -= asset
    }

    fun destroy() {
        assets.clear()
    }

    private fun readBytes(buffer: ByteBuffer): ByteArray {
        val copy = buffer.duplicate()
        copy.rewind()
        return ByteArray(copy.remaining()).also { copy.get(it) }
    }

    /** The JSON chunk of a GLB: header "glTF", version 2, total length, then a chunk of type "JSON". */
    private fun readGlbJson(bytes: ByteArray): JSONObject? {
        if (bytes.size < 20) return null
        val data = ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN)
        if (data.getInt(0) != GLB_MAGIC || data.getInt(4) != 2) return null
        val chunkLength = data.getInt(12)
        if (data.getInt(16) != CHUNK_JSON || chunkLength < 0 || 20 + chunkLength > bytes.size) return null
        return runCatching { JSONObject(String(bytes, 20, chunkLength, Charsets.UTF_8)) }.getOrNull()
    }

    /** The nodes of the default scene; with no scenes, every node that is no other node's child. */
    private fun sceneRootNodes(gltf: JSONObject, parents: IntArray): List<Int> {
        val scenes = gltf.optJSONArray("scenes")
        if (scenes == null || scenes.length() == 0) return parents.indices.filter { parents[it] < 0 }
        val nodes = scenes.getJSONObject(gltf.optInt("scene", 0)).optJSONArray("nodes") ?: return emptyList()
        return List(nodes.length()) { nodes.getInt(it) }
    }

    /** A node's matrix, or its translation × rotation × scale. */
    private fun localTransform(node: JSONObject): Mat4 {
        node.optJSONArray("matrix")?.let { m ->
            val v = FloatArray(16) { m.getDouble(it).toFloat() }
            return Mat4(Float4(v[0], v[1], v[2], v[3]), Float4(v[4], v[5], v[6], v[7]),
                Float4(v[8], v[9], v[10], v[11]), Float4(v[12], v[13], v[14], v[15]))
        }
        val t = node.optJSONArray("translation")?.let { vector3(it) } ?: Float3()
        val s = node.optJSONArray("scale")?.let { vector3(it) } ?: Float3(1f, 1f, 1f)
        val r = node.optJSONArray("rotation")
        val rotation = if (r == null) Mat4() else rotationOf(
            r.getDouble(0).toFloat(), r.getDouble(1).toFloat(), r.getDouble(2).toFloat(), r.getDouble(3).toFloat()
        )
        return translation(t) * rotation * scale(s)
    }

    private fun vector3(a: JSONArray) = Float3(a.getDouble(0).toFloat(), a.getDouble(1).toFloat(), a.getDouble(2).toFloat())

    /** The rotation matrix of the unit quaternion (x, y, z, w). */
    private fun rotationOf(x: Float, y: Float, z: Float, w: Float) = Mat4(
        Float4(1 - 2 * (y * y + z * z), 2 * (x * y + z * w), 2 * (x * z - y * w), 0f),
        Float4(2 * (x * y - z * w), 1 - 2 * (x * x + z * z), 2 * (y * z + x * w), 0f),
        Float4(2 * (x * z + y * w), 2 * (y * z - x * w), 1 - 2 * (x * x + y * y), 0f),
        Float4(w = 1f),
    )

    private fun boundingBox(gltf: JSONObject, nodes: JSONArray, world: Array<Mat4?>): Box {
        val meshes = gltf.optJSONArray("meshes") ?: JSONArray()
        val accessors = gltf.optJSONArray("accessors") ?: JSONArray()
        val min = floatArrayOf(Float.MAX_VALUE, Float.MAX_VALUE, Float.MAX_VALUE)
        val max = floatArrayOf(-Float.MAX_VALUE, -Float.MAX_VALUE, -Float.MAX_VALUE)
        for (i in 0 until nodes.length()) {
            val meshIndex = nodes.getJSONObject(i).optInt("mesh", -1)
            if (meshIndex < 0 || meshIndex >= meshes.length()) continue
            val primitives = meshes.getJSONObject(meshIndex).optJSONArray("primitives") ?: continue
            for (p in 0 until primitives.length()) {
                val position = primitives.getJSONObject(p).optJSONObject("attributes")?.optInt("POSITION", -1) ?: -1
                if (position < 0 || position >= accessors.length()) continue
                val accessor = accessors.getJSONObject(position)
                val lo = accessor.optJSONArray("min")?.let { vector3(it) } ?: continue
                val hi = accessor.optJSONArray("max")?.let { vector3(it) } ?: continue
                // Each corner of the local box, placed in the model.
                for (corner in 0 until 8) {
                    val local = Mat4(w = Float4(
                        if (corner and 1 == 0) lo.x else hi.x,
                        if (corner and 2 == 0) lo.y else hi.y,
                        if (corner and 4 == 0) lo.z else hi.z,
                        1f,
                    ))
                    val placed = (world[i]!! * local).w
                    for (axis in 0 until 3) {
                        min[axis] = minOf(min[axis], placed[axis])
                        max[axis] = maxOf(max[axis], placed[axis])
                    }
                }
            }
        }
        if (min[0] > max[0]) return Box(FloatArray(3), FloatArray(3))
        return Box(FloatArray(3) { (min[it] + max[it]) / 2 }, FloatArray(3) { (max[it] - min[it]) / 2 })
    }

    private companion object {
        const val GLB_MAGIC = 0x46546C67
        const val CHUNK_JSON = 0x4E4F534A
    }
}
