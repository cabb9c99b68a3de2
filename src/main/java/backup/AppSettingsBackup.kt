package backup

import org.json.JSONObject

/**
 * Reads a settings backup written by DuoPrefs.exportSettings: {schema "duo-settings/1", version 1,
 * exportedAt, values}, where a Long value is written as {"$long": v}.
 */
object AppSettingsBackup {

    /** A checked backup: [rejectCode] is null when [payload] (the values object) can be imported. */
    class Parsed(val rejectCode: String?, val payload: JSONObject?, val items: Int)

    /**
     * Refuses text that is not a JSON object (BAD_JSON), another schema (UNSUPPORTED_SCHEMA) or
     * version (UNSUPPORTED_VERSION), no values (EMPTY), and a value the store cannot hold
     * (BAD_VALUE). [Parsed.items] counts the values whenever there are any.
     */
    fun parse(json: String): Parsed {
        val root = try { JSONObject(json) } catch (e: Exception) { return Parsed("BAD_JSON", null, 0) }
        if (root.optString("schema") != "duo-settings/1") return Parsed("UNSUPPORTED_SCHEMA", null, 0)
        if (root.optInt("version", -1) != 1) return Parsed("UNSUPPORTED_VERSION", null, 0)
        val values = root.optJSONObject("values")
        if (values == null || values.length() == 0) return Parsed("EMPTY", null, 0)
        val decodable = values.keys().asSequence().all { decode(values.get(it)) !== BAD }
        return Parsed(if (decodable) null else "BAD_VALUE", values.takeIf { decodable }, values.length())
    }

    /** The values in file order, decoded to the types the preferences hold (null removes a key). */
    fun toLinkedMap(payload: JSONObject): Map<String, Any?> {
        val map = LinkedHashMap<String, Any?>()
        for (key in payload.keys()) map[key] = decode(payload.get(key))
        return map
    }

    private val BAD = Any()

    private fun decode(value: Any?): Any? = when {
        value == null || value == JSONObject.NULL -> null
        value is Boolean || value is Int || value is Long || value is String -> value
        value is JSONObject && value.length() == 1 && value.opt("\$long") is Number -> (value.get("\$long") as Number).toLong()
        else -> BAD
    }
}
