// A small working stand-in for the app's API server: it serves the paths app.arcana.drama.Api calls,
// with the data of stubs/catalog.json; accounts, sessions and progress live in memory.
package app.arcana.stub

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.awt.Color
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.io.File
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.security.MessageDigest
import java.security.SecureRandom
import java.util.UUID
import javax.imageio.ImageIO
import kotlinx.serialization.json.*

class StubServer(port: Int, catalog: File = File("stubs/catalog.json")) {
    private class Fail(val status: Int, message: String) : Exception(message)
    private class Show(val o: JsonObject) {
        val slug = o.str("slug")!!; val title = o.str("title")!!; val platform = o.str("platform")!!
        val views = o["views"]!!.jsonPrimitive.long; val date = o.str("date")!!; val dubbed = o.bool("dubbed") ?: false
        val tags = o["tags"]!!.jsonArray.map { it.jsonPrimitive.content }
        val seasons = o["seasons"]!!.jsonArray.map { it.jsonPrimitive.int }; val two = o.bool("two_sources") ?: false
    }
    // A continue row or an episode state.
    private class St(var season: Int = 0, var episode: Int = 0, var at: Long = 0, var pinned: Boolean = false,
                     var hidden: Boolean = false, var position: Double? = null, var duration: Double? = null, var completed: Boolean = false)
    private class User(val id: Long, val username: String, val password: String, val name: String, val invitedBy: String?) {
        val favorites = mutableListOf<String>()
        val rows = mutableMapOf<String, St>()
        val eps = mutableMapOf<Triple<String, Int, Int>, St>()
    }
    private class Invite(val code: String, val owner: String, val note: String?, val createdAt: Long,
                         var usedAt: Long? = null, var usedBy: String? = null, var revoked: Boolean = false)

    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0)
    val url = "http://127.0.0.1:${server.address.port}/"
    private val cat = Json.parseToJsonElement(catalog.readText()).jsonObject
    private val shows = cat.list("series").map { Show(it) }
    private val users = linkedMapOf<String, User>()
    private val invites = mutableListOf<Invite>()
    private val sessions = mutableMapOf<String, String>()  // token → user key
    private val random = SecureRandom()
    private var app = obj()
    private var apkBytes = ByteArray(0)

    init {
        setApp(26, "1.0.4", "stub apk".toByteArray())
        for (o in cat.list("users")) {
            users[o.str("username")!!] = User(users.size + 1L, o.str("username")!!, o.str("password")!!, o.str("name")!!, o.str("invited_by"))
        }
        for (o in cat.list("invites")) {
            val at = now() - o["age_days"]!!.jsonPrimitive.int * DAY
            val by = o.str("used_by")
            invites += Invite(o.str("code")!!, o.str("owner")!!, o.str("note"), at, by?.let { at + 3_600_000 }, by)
        }
        server.createContext("/") { handle(it) }
    }

    fun start() = server.start()
    fun stop() = server.stop(0)

    /** Chooses what app/latest and apk serve; a given [sha256] replaces the computed digest. */
    fun setApp(versionCode: Int, versionName: String, apk: ByteArray, sha256: String? = null) = synchronized(this) {
        val sha = sha256 ?: MessageDigest.getInstance("SHA-256").digest(apk).joinToString("") { "%02x".format(it) }
        app = obj("version_code" to versionCode, "version_name" to versionName, "sha256" to sha, "size" to apk.size)
        apkBytes = apk
    }

    private fun handle(ex: HttpExchange) {
        var type = "application/json; charset=utf-8"
        var status = 200
        val out = try {
            val path = ex.requestURI.rawPath.trim('/').split('/').map { dec(it) }
            val query = (ex.requestURI.rawQuery ?: "").split('&').filter { '=' in it }
                .associate { dec(it.substringBefore('=')) to dec(it.substringAfter('=')) }
            val raw = String(ex.requestBody.readBytes(), Charsets.UTF_8)
            val body = if (raw.isBlank()) obj() else Json.parseToJsonElement(raw).jsonObject
            when (val r = synchronized(this) { route(ex.requestMethod, path, query, body, ex.requestHeaders.getFirst("Authorization")) }) {
                is Pair<*, *> -> { type = r.first as String; r.second as ByteArray }
                else -> r.toString().toByteArray()
            }
        } catch (e: Exception) {
            status = (e as? Fail)?.status ?: 400
            obj("detail" to (e.message ?: "Bad request")).toString().toByteArray()
        }
        ex.responseHeaders.set("Content-Type", type)
        ex.sendResponseHeaders(status, if (out.isEmpty()) -1L else out.size.toLong())
        ex.responseBody.use { it.write(out) }
    }

    private fun route(m: String, p: List<String>, q: Map<String, String>, o: JsonObject, auth: String?): Any {
        val r = "$m " + p.joinToString("/")
        fun arg(k: String) = q[k]?.takeIf { it.isNotEmpty() }
        fun match(k: String, v: String) = arg(k).let { it == null || it == v }
        val token = auth?.removePrefix("Bearer ")?.trim()
        val byDate = shows.sortedByDescending { it.date }
        val byViews = shows.sortedByDescending { it.views }
        val a = p.getOrElse(1) { "" }
        return when (r) {
            "POST auth/login" -> {
                val u = o.str("username")?.trim()?.let { users[it] }
                if (u == null || u.password != o.str("password")) throw Fail(401, "Wrong username or password")
                val t = UUID.randomUUID().toString()
                sessions[t] = u.username
                obj("token" to t, "user" to u)
            }
            "POST auth/register" -> {
                val name = o.str("username")?.trim().orEmpty()
                val pw = o.str("password").orEmpty()
                if (name.isEmpty() || pw.isEmpty()) throw Fail(400, "Username and password are required")
                if (name in users) throw Fail(400, "This username is taken")
                val inv = openInvite(o.str("invite").orEmpty()) ?: throw Fail(400, "Invalid invite code")
                val u = User(users.size + 1L, name, pw, o.str("name")?.trim()?.ifEmpty { null } ?: name, inv.owner)
                users[name] = u
                inv.usedAt = now()
                inv.usedBy = name
                el(u)
            }
            "GET auth/invite/${p.getOrNull(2)}" -> openInvite(p[2]).let { inv -> obj("valid" to (inv != null), "inviter" to inv?.let { users[it.owner]?.name }) }
            "POST auth/logout" -> { token?.let { sessions.remove(it) }; OK }
            "GET platforms" -> JsonArray(cat.list("platforms").map { pl ->
                JsonObject(pl + ("series_count" to JsonPrimitive(shows.count { it.platform == pl.str("slug") })))
            })
            "GET tags" -> JsonArray(cat.list("tags").filter { t -> shows.any { match("platform", it.platform) && t.str("slug") in it.tags } })
            "GET home" -> obj("trend" to byDate.take((shows.size + 1) / 2).sortedByDescending { it.views }.take(5),
                "top10" to byViews.take(10), "latest" to byDate.take(10))
            "GET series/recent" -> el(byDate.take(arg("limit")?.toIntOrNull() ?: 30))
            "GET series" -> {
                val l = when (arg("sort")) { "new" -> byDate; "views" -> byViews; else -> shows.sortedBy { it.title.lowercase() } }
                    .filter { s ->
                        match("platform", s.platform) && arg("tag").let { it == null || it in s.tags } &&
                            arg("q")?.let { s.title.contains(it.trim(), ignoreCase = true) } != false &&
                            match("dubbed", s.dubbed.toString())
                    }
                val offset = arg("offset")?.toIntOrNull() ?: 0
                obj("total" to l.size, "items" to l.drop(offset).take(arg("limit")?.toIntOrNull() ?: 60))
            }
            "GET series/$a" -> el(show(a))
            "GET series/$a/episodes" -> show(a).let { s ->
                el(s.seasons.flatMapIndexed { i, n ->
                    (1..n).map { e ->
                        val page = "${url}watch/${s.slug}/${i + 1}/$e"
                        val sources = listOf("a" to page) + if (s.two) listOf("b" to "$page?src=b") else emptyList()
                        obj("season" to i + 1, "episode" to e, "page_url" to page,
                            "sources" to sources.map { (name, link) -> obj("source" to name, "page_url" to link) })
                    }
                })
            }
            "GET app/latest" -> app
            "GET apk" -> "application/vnd.android.package-archive" to apkBytes
            "GET img/$a" -> "image/png" to png(show(a.removeSuffix(".png")).slug)
            "GET watch/$a/${p.getOrNull(2)}/${p.getOrNull(3)}" -> {
                val t = show(a).title
                val src = if (q["src"] == "b") " (source b)" else ""
                "text/html; charset=utf-8" to ("<!doctype html><meta charset=\"utf-8\"><title>$t</title><h1>$t</h1>" +
                    "<p>Season ${p[2].toInt()}, episode ${p[3].toInt()}$src</p><video controls></video>").toByteArray()
            }
            else -> if (p[0] == "me") me(m, p, o, token?.let { sessions[it] }?.let { users[it] } ?: throw Fail(401, "Not signed in"))
            else throw Fail(404, "Not found")
        }
    }

    private fun me(m: String, p: List<String>, o: JsonObject, u: User): JsonElement {
        val a = p.getOrElse(2) { "" }
        val now = now()
        val mine = invites.filter { it.owner == u.username && !it.revoked }
        fun open(i: Invite) = i.usedBy == null && i.createdAt + 7 * DAY > now
        return when ("$m " + p.drop(1).joinToString("/")) {
            "GET invites" -> obj("unlimited" to false, "cap" to CAP, "left" to maxOf(0, CAP - mine.size),
                "open" to mine.filter { open(it) }, "used" to mine.filter { it.usedBy != null },
                "expired" to mine.filter { it.usedBy == null && !open(it) },
                "pending_rewards" to emptyList<Any>(),
                "invited_by" to u.invitedBy?.let { users[it] }?.let { obj("name" to it.name) })
            "POST invites" -> {
                if (mine.size >= CAP) throw Fail(400, "No invites left")
                var code: String
                do {
                    code = (1..8).map { CODES[random.nextInt(CODES.length)] }.joinToString("")
                } while (invites.any { it.code == code })
                el(Invite(code, u.username, o.str("note")?.trim()?.ifEmpty { null }, now).also { invites += it })
            }
            "DELETE invites/$a" -> {
                (mine.find { it.code == a.uppercase() && open(it) } ?: throw Fail(404, "No such open invite")).revoked = true
                OK
            }
            "GET library" -> obj("favorites" to u.favorites.reversed().map { show(it) },
                "continue" to u.rows.entries.filter { !it.value.hidden }.sortedByDescending { it.value.at }.map { (slug, row) ->
                    JsonObject(show(slug).json() + obj("season" to row.season, "episode" to row.episode, "updated_at" to row.at,
                        "pinned" to row.pinned, "position" to row.position, "duration" to row.duration))
                })
            "GET series/$a" -> {
                val slug = show(a).slug
                obj("last" to u.rows[slug]?.let { obj("season" to it.season, "episode" to it.episode, "pinned" to it.pinned, "hidden" to it.hidden) },
                    "favorite" to (slug in u.favorites),
                    "episodes" to u.eps.entries.filter { it.key.first == slug }.sortedBy { it.key.second * 10_000 + it.key.third }.map { (k, e) ->
                        obj("season" to k.second, "episode" to k.third, "position" to e.position, "duration" to e.duration, "completed" to e.completed)
                    })
            }
            "PUT favorites/$a" -> { show(a).slug.let { if (it !in u.favorites) u.favorites += it }; OK }
            "DELETE favorites/$a" -> { u.favorites.remove(show(a).slug); OK }
            "POST progress" -> {
                val slug = show(o.str("slug")).slug
                val se = o.int("season")
                val ep = o.int("episode")
                val row = u.rows.getOrPut(slug) { St(se, ep) }
                if (row.season != se || row.episode != ep) { row.position = null; row.duration = null }
                row.season = se; row.episode = ep; row.at = now; row.hidden = false
                val st = u.eps.getOrPut(Triple(slug, se, ep)) { St() }
                for (s in listOf(row, st)) {
                    o.dbl("position")?.let { s.position = it }
                    o.dbl("duration")?.let { s.duration = it }
                }
                val d = st.duration
                if (d != null && d > 0 && (st.position ?: 0.0) >= 0.9 * d) st.completed = true
                OK
            }
            "POST continue/$a" -> {
                val row = u.rows[show(a).slug] ?: throw Fail(404, "Nothing to continue")
                o.bool("pinned")?.let { row.pinned = it }
                o.bool("hidden")?.let { row.hidden = it }
                OK
            }
            "POST import" -> {
                val known = shows.map { it.slug }
                for (e in o["favorites"]?.jsonArray.orEmpty()) e.jsonPrimitive.content.let { if (it in known && it !in u.favorites) u.favorites += it }
                for (i in o.list("progress")) {
                    val slug = i.str("slug")!!
                    val at = i["at"]!!.jsonPrimitive.long
                    if (slug in known && (u.rows[slug]?.at ?: -1L) < at)
                        u.rows[slug] = St(i.int("season"), i.int("episode"), at, i.bool("pinned") ?: false, i.bool("hidden") ?: false)
                }
                OK
            }
            else -> throw Fail(404, "Not found")
        }
    }

    private fun openInvite(code: String) =
        invites.find { it.code == code.trim().uppercase() && it.usedBy == null && !it.revoked && it.createdAt + 7 * DAY > now() }

    private fun show(slug: String?) = shows.find { it.slug == slug } ?: throw Fail(404, "Series not found")

    private fun Show.json() = obj("slug" to slug, "title" to title, "poster" to "${url}img/$slug.png", "platform_slug" to platform,
        "episode_count" to seasons.sum(), "dubbed" to dubbed, "description" to o.str("description"), "views" to views,
        "tags" to tags, "lang" to "tr", "alt_sources" to if (two) listOf("b") else emptyList(), "seasons" to seasons.size)

    private fun Invite.json() = usedBy?.let { users[it] }.let { by ->
        obj("code" to code, "note" to note, "created_at" to createdAt, "expires_at" to createdAt + 7 * DAY, "used_at" to usedAt,
            "used_by_username" to by?.username, "used_by_name" to by?.name, "rewarded" to by?.let { false })
    }

    private fun obj(vararg kv: Pair<String, Any?>) = JsonObject(kv.associate { (k, v) -> k to el(v) })

    private fun el(v: Any?): JsonElement = when (v) {
        null -> JsonNull
        is JsonElement -> v
        is String -> JsonPrimitive(v)
        is Number -> JsonPrimitive(v)
        is Boolean -> JsonPrimitive(v)
        is Show -> v.json()
        is User -> obj("id" to v.id, "username" to v.username, "name" to v.name)
        is Invite -> v.json()
        is List<*> -> JsonArray(v.map { el(it) })
        else -> error("not JSON: $v")
    }

    private fun png(slug: String): ByteArray {
        val img = BufferedImage(60, 90, BufferedImage.TYPE_INT_RGB)
        val rgb = Color.HSBtoRGB((slug.hashCode() and 0xFFFF) / 65535f, 0.55f, 0.7f)
        img.setRGB(0, 0, 60, 90, IntArray(60 * 90) { rgb }, 0, 60)
        return ByteArrayOutputStream().also { ImageIO.write(img, "png", it) }.toByteArray()
    }

    private companion object {
        const val DAY = 86_400_000L
        const val CAP = 5
        const val CODES = "ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789"
        val OK = JsonObject(mapOf("ok" to JsonPrimitive(true)))

        fun now() = System.currentTimeMillis()
        fun dec(s: String): String = URLDecoder.decode(s, "UTF-8")
        fun JsonObject.list(k: String) = this[k]?.jsonArray.orEmpty().map { it.jsonObject }
        fun JsonObject.str(k: String) = this[k]?.jsonPrimitive?.contentOrNull
        fun JsonObject.bool(k: String) = this[k]?.jsonPrimitive?.booleanOrNull
        fun JsonObject.dbl(k: String) = this[k]?.jsonPrimitive?.doubleOrNull
        fun JsonObject.int(k: String) = this[k]?.jsonPrimitive?.intOrNull ?: throw Fail(400, "$k is required")
    }
}
