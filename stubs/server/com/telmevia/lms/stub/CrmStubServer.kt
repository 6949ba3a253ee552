// Stand-in for the CRM server and server directory, which can't be had here.
//
// One in-process HTTP server (the JDK's com.sun.net.httpserver) on a loopback port serves:
//  - the server directory (ServersApi): GET <directoryUrl>servers/, the servers of seed.json, each
//    with a base_url pointing back at this same server (the port is filled in at start);
//  - OAuth (AuthApi): POST /api/oauth/token/, grant_type=password or refresh_token;
//  - every CrmApi path, behind "Authorization: Bearer <access token>";
//  - GET /files/<name>: the seed's files and every uploaded file.
// Data comes from stubs/server/seed.json, is kept in memory and changed by the requests.
//
// Seed users (all in group 9A, so each is the others' group mate):
//   student / student123  - Aida Nurlanova: three courses, notifications, points, stickers, projects
//   mate    / mate123     - Timur Bekov: owns one project, no points and no stickers (empty views)
//   dana    / dana123     - Dana Serikova: in no project (the one to add as a member)
//
// Tests: val server = CrmStubServer.start(); point the app's directory setting at
// server.directoryUrl; server.stop() at the end. Hooks: expireAllAccessTokens(),
// revokeAllTokens(), failNext(...), delayNext(...), registeredDeviceTokens, requestLog,
// tokenJsonFor(username).
// Standalone: main() below (args: [--port N] [--seed FILE] [--token-lifetime SECONDS]).
package com.telmevia.lms.stub

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.util.UUID
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

class CrmStubServer private constructor(seed: JsonObject, port: Int, accessTokenLifetimeSeconds: Long) {

    private class Token(val access: String, val refresh: String, val userId: Long, var expiresAt: Long)
    private class Failure(val pathContains: String, val status: Int, val detail: String, var times: Int)
    private class Delay(val pathContains: String, val millis: Long)
    private class Route(val method: String, val pattern: Regex, val auth: Boolean, val handler: (StubRequest) -> Any?)

    private val gson: Gson = GsonBuilder().serializeNulls().create()
    private val state = CrmState(seed)
    private val tokens = mutableListOf<Token>()
    private val failures = mutableListOf<Failure>()
    private val delays = mutableListOf<Delay>()
    private val deviceTokens = mutableListOf<String>()
    private val log = mutableListOf<String>()

    /** Lifetime (expires_in) of access tokens issued from now on. */
    @Volatile
    var accessTokenLifetimeSeconds: Long = accessTokenLifetimeSeconds

    private val host: String = InetAddress.getLoopbackAddress().hostAddress
    private val executor: ExecutorService = Executors.newCachedThreadPool { r -> Thread(r, "crm-stub").apply { isDaemon = true } }
    val port: Int get() = http.address.port

    /** The CRM base URL (a server's base_url): http://<loopback>:<port>/ */
    val baseUrl: String get() = "http://$host:$port/"

    /** The server directory's base URL, for the app's directory setting: <baseUrl>directory/ */
    val directoryUrl: String get() = baseUrl + "directory/"

    /** Every token POSTed to /api/register_app/, in order. */
    val registeredDeviceTokens: List<String> get() = synchronized(state) { deviceTokens.toList() }

    /** "METHOD /path status" of every request so far. */
    val requestLog: List<String> get() = synchronized(state) { log.toList() }

    /** Every access token issued so far stops working (the refresh tokens still do). */
    fun expireAllAccessTokens() = synchronized(state) { tokens.forEach { it.expiresAt = 0 } }

    /** Access and refresh tokens all stop working, so a renewal fails too. */
    fun revokeAllTokens() = synchronized(state) { tokens.clear() }

    /** The next [times] requests whose path contains [pathContains] get [status] {"detail": detail}. */
    fun failNext(pathContains: String, status: Int = 500, detail: String = "Server error.", times: Int = 1) =
        synchronized(state) { failures += Failure(pathContains, status, detail, times) }

    /** The next request whose path contains [pathContains] is answered [millis] ms late. */
    fun delayNext(pathContains: String, millis: Long) = synchronized(state) { delays += Delay(pathContains, millis) }

    /** A fresh token for a seed user, as the token endpoint gives it (e.g. to store a session). */
    fun tokenJsonFor(username: String): String = synchronized(state) {
        gson.toJson(issueToken(state.userByName(username)?.long("id") ?: error("no seed user $username"), null))
    }

    fun stop() {
        http.stop(0)
        executor.shutdownNow()
    }

    // ---- HTTP ------------------------------------------------------------------------------------

    private fun handle(ex: HttpExchange) {
        var path = ex.requestURI.path
        if (!path.endsWith("/")) path += "/"
        synchronized(state) { delays.firstOrNull { path.contains(it.pathContains) }?.also { delays.remove(it) } }
            ?.let { Thread.sleep(it.millis) }
        // status, content type and body, worked out before anything is sent
        val (status, type, bytes) = try {
            val req = StubRequest(ex, ex.requestMethod.uppercase(), path, ex.requestBody.readBytes())
            when (val result = synchronized(state) { dispatch(req) }) {
                is FileReply -> Triple(200, result.contentType, result.bytes)
                is Reply -> Triple(result.status, "application/json", json(result.body, req.origin))
                else -> Triple(200, "application/json", json(result, req.origin))
            }
        } catch (e: HttpError) {
            if (e.status == 401) ex.responseHeaders.add("WWW-Authenticate", "Bearer realm=\"api\"")
            Triple(e.status, "application/json", json(mapOf("detail" to e.detail), ""))
        } catch (e: Exception) {
            e.printStackTrace()
            Triple(500, "application/json", json(mapOf("detail" to "Server error: $e"), ""))
        }
        // logged before the reply goes out, so a test sees it as soon as its call returns
        synchronized(state) { log += "${ex.requestMethod} $path $status" }
        try {
            if (bytes == null || status == 204) {
                ex.sendResponseHeaders(status, -1)
            } else {
                ex.responseHeaders.set("Content-Type", type)
                ex.sendResponseHeaders(status, bytes.size.toLong())
                ex.responseBody.write(bytes)
            }
        } finally {
            ex.close()
        }
    }

    private fun json(body: Any?, origin: String): ByteArray? = body?.let {
        val tree = gson.toJsonTree(it)
        gson.toJson(if (origin.isEmpty()) tree else absolutize(tree, origin)).toByteArray()
    }

    private fun dispatch(req: StubRequest): Any? {
        failures.firstOrNull { req.path.contains(it.pathContains) }?.let {
            if (--it.times <= 0) failures.remove(it)
            throw HttpError(it.status, it.detail)
        }
        val matching = routes.mapNotNull { r -> r.pattern.matchEntire(req.path)?.let { r to it } }
        if (matching.isEmpty()) throw HttpError(404, "Not found.")
        val (route, match) = matching.firstOrNull { it.first.method == req.method }
            ?: throw HttpError(405, "Method \"${req.method}\" not allowed.")
        req.groups = match.groupValues.drop(1)
        if (route.auth) req.userId = bearerUser(req)
        return route.handler(req)
    }

    // ---- OAuth -------------------------------------------------------------------------------------

    private fun issueToken(userId: Long, refresh: String?): Map<String, Any> {
        val t = Token(newSecret(), refresh ?: newSecret(), userId, System.currentTimeMillis() + accessTokenLifetimeSeconds * 1000)
        tokens += t
        return linkedMapOf("access_token" to t.access, "refresh_token" to t.refresh, "scope" to "read write",
            "expires_in" to accessTokenLifetimeSeconds, "token_type" to "Bearer")
    }

    private fun newSecret() = UUID.randomUUID().toString().replace("-", "")

    /** Password grant: 400 on bad credentials. Refresh grant: a new access token for the same refresh token, else 401. */
    private fun token(req: StubRequest): Any {
        val form = req.form()
        return when (form["grant_type"]) {
            "password" -> {
                val user = state.userByName(form["username"] ?: "")
                if (user == null || user.str("password") != form["password"])
                    throw HttpError(400, "Invalid credentials given.")
                issueToken(user.long("id"), null)
            }
            "refresh_token" -> {
                val old = tokens.firstOrNull { it.refresh == form["refresh_token"] } ?: throw HttpError(401, "Invalid refresh token.")
                issueToken(old.userId, old.refresh)
            }
            else -> throw HttpError(400, "Unsupported grant type: ${form["grant_type"]}.")
        }
    }

    private fun bearerUser(req: StubRequest): Long {
        val header = req.exchange.requestHeaders.getFirst("Authorization")
            ?: throw HttpError(401, "Authentication credentials were not provided.")
        val value = header.removePrefix("Bearer ").trim()
        val t = tokens.firstOrNull { it.access == value } ?: throw HttpError(401, "Invalid token.")
        if (System.currentTimeMillis() >= t.expiresAt) throw HttpError(401, "The access token has expired.")
        return t.userId
    }

    // ---- routes --------------------------------------------------------------------------------------

    private val routes: List<Route> = mutableListOf<Route>().apply {
        fun free(method: String, path: String, h: (StubRequest) -> Any?) = add(Route(method, Regex(path), false, h))
        fun crm(method: String, path: String, h: (StubRequest) -> Any?) = add(Route(method, Regex(path), true, h))
        val id = "(\\d+)"
        val s = state

        free("GET", "/(?:directory/)?servers/") { _ ->
            s.servers.map {
                val h = if (it.str("host") == "localhost") "localhost" else host
                linkedMapOf("id" to it.long("id"), "name" to it.str("name"), "base_url" to "http://$h:${this@CrmStubServer.port}/", "api_key" to it.str("api_key"))
            }
        }
        free("POST", "/api/oauth/token/") { token(it) }
        free("GET", "/files/(.+)/") { req -> s.files[req.groups[0]] ?: throw HttpError(404, "Not found.") }

        crm("GET", "/api/crm/courses/") { s.courses(it.userId) }
        crm("GET", "/api/crm/courses/academic_periods/") { s.coursesByPeriods(it.userId) }
        crm("GET", "/api/crm/courses/by_lesson_id/") { s.courseByLesson(it.userId, it.queryLong("lesson_id")) }
        crm("GET", "/api/crm/courses/$id/payments/") { s.payments(it.userId, it.id()) }
        crm("GET", "/api/crm/courses/$id/grades/") { s.grades(it.userId, it.id()) }
        crm("GET", "/api/crm/courses/$id/pre_tests/") { s.prePostTests(it.userId, it.id()) }
        crm("GET", "/api/crm/courses/$id/books/") { s.books(it.userId, it.id()) }
        crm("GET", "/api/crm/courses/$id/sections/") { s.sections(it.userId, it.id()) }
        crm("GET", "/api/crm/courses/$id/quiz/") { s.quiz(it.userId, it.id(), it.queryLong("task_id")) }
        crm("POST", "/api/crm/courses/$id/quiz/take/") { s.takeQuiz(it.userId, it.id(), it.queryLong("task_id"), it.json()) }
        crm("GET", "/api/crm/homeworks/") { s.homeworks(it.userId) }
        crm("GET", "/api/crm/tasks/$id/solutions/") { s.taskSolutions(it.userId, it.id()) }
        crm("POST", "/api/crm/tasks/$id/solution/") { s.postSolution(it.userId, it.id(), it.parts(), it.query["filename"]) }
        crm("POST", "/api/crm/tasks/solutions/$id/comment/") { s.addComment(it.userId, it.id(), it.json()) }

        crm("GET", "/api/crm/projects/") { s.projects(it.userId) }
        crm("POST", "/api/crm/projects/") { s.createProject(it.userId, it.json()) }
        crm("PUT", "/api/crm/projects/$id/") { s.updateProject(it.userId, it.id(), it.json()) }
        crm("DELETE", "/api/crm/projects/$id/") { s.deleteProject(it.userId, it.id()) }
        crm("POST", "/api/crm/projects/$id/add_member/") { s.addMember(it.userId, it.id(), it.queryLong("student_id")) }
        crm("GET", "/api/crm/projects/$id/attachments/") { s.projectAttachments(it.userId, it.id()) }
        crm("POST", "/api/crm/projects/$id/attachment/") { s.postProjectAttachment(it.userId, it.id(), it.parts(), it.query["filename"]) }
        crm("GET", "/api/crm/groups/mates/") { s.groupMates(it.userId) }

        crm("GET", "/api/crm/notifications/") { s.notifications(it.userId) }
        crm("PATCH", "/api/crm/notifications/$id/read/") { s.markRead(it.userId, it.id()) }
        crm("GET", "/api/crm/news/") { s.news() }
        crm("POST", "/api/register_app/") { req ->
            val t = req.form()["token"]?.takeIf { it.isNotBlank() } ?: throw HttpError(400, "token: This field is required.")
            deviceTokens += t
            linkedMapOf("token" to t)
        }
        crm("GET", "/api/crm/coins/") { s.points(it.userId) }
        crm("GET", "/api/crm/calendar/") { s.calendar(it.userId, it.query["date"]) }
        crm("GET", "/api/crm/student_events/$id/") { s.event(it.id()) }
        crm("GET", "/api/crm/profile/") { s.profile(it.userId) }
        crm("PATCH", "/api/crm/profile/my_aim/") { s.updateAim(it.userId, it.json()) }
        crm("GET", "/home/mobile/student/profile/prof-test/") { s.profTest() }
        crm("POST", "/home/mobile/student/profile/prof-test/") { s.sendProfTest(it.userId, it.parts()) }
        crm("GET", "/api/crm/org_info/") { s.org }
    }

    // Started last, once the routes exist.
    private val http: HttpServer = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0).apply {
        createContext("/") { handle(it) }
        executor = this@CrmStubServer.executor
        start()
    }

    companion object {
        /** Loads the seed and starts on a free loopback port (or [port]); returns at once. */
        @JvmStatic
        @JvmOverloads
        fun start(seedFile: File = File("stubs/server/seed.json"), port: Int = 0, accessTokenLifetimeSeconds: Long = 3600): CrmStubServer {
            require(seedFile.isFile) { "seed file not found: ${seedFile.absolutePath}" }
            return startWithSeed(seedFile.readText(), port, accessTokenLifetimeSeconds)
        }

        /** Same as [start], with the seed JSON passed in. */
        @JvmStatic
        fun startWithSeed(seedJson: String, port: Int = 0, accessTokenLifetimeSeconds: Long = 3600): CrmStubServer =
            CrmStubServer(JsonParser.parseString(seedJson).asJsonObject, port, accessTokenLifetimeSeconds)
    }
}

/** Standalone: prints the CRM and directory URLs and serves until stopped. */
fun main(args: Array<String>) {
    fun arg(name: String) = args.indexOf(name).takeIf { it >= 0 }?.let { args.getOrNull(it + 1) }
    val server = CrmStubServer.start(
        File(arg("--seed") ?: "stubs/server/seed.json"),
        arg("--port")?.toInt() ?: 0,
        arg("--token-lifetime")?.toLong() ?: 3600)
    Runtime.getRuntime().addShutdownHook(Thread { server.stop() })
    println("CRM stand-in: ${server.baseUrl}")
    println("Server directory: ${server.directoryUrl}")
    System.out.flush()
    Thread.currentThread().join()
}
