// Stand-in for the CRM server and server directory, which can't be had here.
// This file: the in-memory CRM data (loaded from seed.json, changed by the requests) and the
// CRM paths of CrmApi, each reply computed from that data in the shapes the app's models read.
package com.telmevia.lms.stub

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import kotlin.math.roundToInt

/** A reply with a status other than 200 (e.g. 204 with no body). */
internal class Reply(val status: Int, val body: Any?)

/** Raw bytes, e.g. GET /files/<name>. */
internal class FileReply(val contentType: String, val bytes: ByteArray)

internal class CrmState(seed: JsonObject) {
    // Formats the app parses: DateFormatUtil.defaultDateFormat and defaultDateTimeFormat.
    private val dayFormat = SimpleDateFormat("dd.MM.yyyy")
    private val dateTimeFormat = SimpleDateFormat("dd.MM.yyyy HH:mm")

    val org: JsonObject = seed.getAsJsonObject("org")
    val servers = seed.objects("servers")
    val users = seed.objects("users")
    private val teachers = seed.objects("teachers")
    private val universities = seed.objects("universities")
    private val stickers = seed.objects("stickers")
    private val academicYears = seed.objects("academic_years")
    private val courses = seed.objects("courses")
    private val sections = seed.objects("sections")
    private val tasks = seed.objects("tasks")
    private val lessons = seed.objects("lessons")
    private val events = seed.objects("events")
    private val payments = seed.objects("payments")
    private val news = seed.objects("news")
    private val points = seed.objects("points")
    private val profTest = seed.getAsJsonObject("prof_test")
    private val notifications = seed.objects("notifications")
    private val solutions = seed.objects("solutions").toMutableList()
    private val projects = seed.objects("projects").toMutableList()
    private val projectAttachments = seed.objects("project_attachments").toMutableList()

    /** name -> (content type, bytes); seed files are text or a solid-colour PNG. */
    val files = mutableMapOf<String, FileReply>()

    private var nextId = 10_000L
    private fun newId() = nextId++
    private fun now() = dateTimeFormat.format(Date())

    init {
        seed.getAsJsonObject("files")?.entrySet()?.forEach { (name, spec) ->
            val o = spec.asJsonObject
            val bytes = o.str("color")?.let { solidPng(it) } ?: (o.str("text") ?: "").toByteArray()
            files[name] = FileReply(o.str("content_type") ?: contentTypeFor(name), bytes)
        }
    }

    // ---- lookups -------------------------------------------------------------------------

    fun userByName(username: String) = users.firstOrNull { it.str("username") == username }
    private fun user(id: Long) = users.first { it.long("id") == id }
    private fun course(id: Long) = courses.firstOrNull { it.long("id") == id }
    private fun task(id: Long) = tasks.firstOrNull { it.long("id") == id }
    private fun fullname(u: JsonObject) = listOfNotNull(u.str("first_name"), u.str("last_name")).joinToString(" ")
    private fun avatar(o: JsonObject) = o.str("avatar") ?: "/files/avatar-default.png"
    private fun isMine(c: JsonObject, me: Long) = me in c.longs("students")
    private fun myCourses(me: Long) = courses.filter { isMine(it, me) }
    private fun myCourse(id: Long, me: Long) = course(id)?.takeIf { isMine(it, me) } ?: throw HttpError(404, "Not found.")
    private fun myTask(id: Long, me: Long) = task(id)?.takeIf { t -> course(t.long("course_id"))?.let { isMine(it, me) } == true }
        ?: throw HttpError(404, "Not found.")
    private fun parseTime(s: String?): Long = s?.let { runCatching { dateTimeFormat.parse(it)!!.time }.getOrNull() } ?: 0L

    // ---- views: the JSON shapes of the app's models ---------------------------------------

    private fun courseView(c: JsonObject) = c.without("period", "students", "pre_tests", "post_tests", "books", "book_refs")

    private fun taskView(t: JsonObject) = t.without("quiz", "section_id", "teacher_grades").apply {
        addProperty("course_name", course(t.long("course_id"))?.str("name") ?: "")
    }

    private fun userView(u: JsonObject) = linkedMapOf(
        "id" to u.long("id"), "fullname" to fullname(u), "email" to u.str("email"), "username" to u.str("username"),
        "first_name" to u.str("first_name"), "last_name" to u.str("last_name"), "avatar" to u.str("avatar"))

    private fun simpleStudent(u: JsonObject) = linkedMapOf("id" to u.long("id"), "name" to fullname(u), "avatar" to avatar(u))

    fun studentInfo(u: JsonObject) = linkedMapOf(
        "id" to u.long("id"), "fullname" to fullname(u), "first_name" to u.str("first_name"),
        "last_name" to u.str("last_name"), "middle_name" to u.str("middle_name"),
        "life_purpose" to u.str("life_purpose"), "avatar" to u.str("avatar"), "phone" to u.str("phone"),
        "email" to u.str("email"), "birth_date" to u.str("birth_date"),
        "selected_university" to u.longOrNull("selected_university")?.let { id -> universities.firstOrNull { it.long("id") == id } },
        "stickers" to u.longs("stickers").mapNotNull { id -> stickers.firstOrNull { it.long("id") == id } },
        "details" to linkedMapOf("prof_test_description" to u.str("prof_test_description")),
        "points" to points.filter { it.long("student_id") == u.long("id") }.sumOf { it.int("count") })

    private fun projectView(p: JsonObject, me: Long) = linkedMapOf(
        "id" to p.long("id"), "name" to p.str("name"), "course" to p.longOrNull("course"),
        "is_owner" to (p.long("owner_id") == me), "created_at" to p.str("created_at"),
        "finished_at" to p.str("finished_at"), "members" to p.longs("members").map { simpleStudent(user(it)) },
        "attachments_count" to projectAttachments.count { it.long("project_id") == p.long("id") })

    private fun attachmentView(a: JsonObject) = linkedMapOf(
        "id" to a.long("id"), "type" to a.str("type"), "author" to userView(user(a.long("author_id"))),
        "file" to a.str("file"), "text" to a.str("text"), "link" to a.str("link"),
        "filename" to a.str("filename"), "created_at" to a.str("created_at"))

    private fun commentView(c: JsonObject): Map<String, Any?> {
        val teacher = c.longOrNull("teacher_id")?.let { id -> teachers.first { it.long("id") == id } }
        val author = teacher ?: user(c.long("student_id"))
        return linkedMapOf(
            "id" to c.long("id"), "user" to (teacher?.str("name") ?: fullname(author)), "avatar" to avatar(author),
            "from_teacher" to (teacher != null), "created_at" to c.str("created_at"), "comment" to c.str("comment"))
    }

    /** A solution's thread as the app reads it: the submission opens it as the student's own entry. */
    private fun thread(s: JsonObject) = (listOf(JsonObject().apply {
        addProperty("id", s.long("id")); addProperty("student_id", s.long("student_id"))
        addProperty("created_at", s.str("created_at")); addProperty("comment", s.str("comment"))
    }) + s.objects("comments")).map { commentView(it) }

    private fun solutionView(s: JsonObject) = linkedMapOf(
        "id" to s.long("id"), "comment" to s.str("comment"), "file" to s.str("file"),
        "accepted" to s.bool("accepted"), "created_at" to s.str("created_at"), "is_new" to s.bool("is_new"),
        "grade" to s.int("grade"), "comments" to thread(s))

    private fun notificationView(n: JsonObject) = n.without("student_id")

    // ---- courses ---------------------------------------------------------------------------

    fun courses(me: Long) = myCourses(me).map { courseView(it) }

    /** Years -> periods -> the student's courses in each period; a period may be empty. */
    fun coursesByPeriods(me: Long) = academicYears.map { year ->
        linkedMapOf("name" to year.str("name"), "periods" to year.objects("periods").map { p ->
            linkedMapOf("name" to p.str("name"), "year" to p.str("year"), "start_date" to p.str("start_date"),
                "end_date" to p.str("end_date"),
                "courses" to myCourses(me).filter { it.longOrNull("period") == p.long("id") }.map { courseView(it) })
        })
    }

    fun courseByLesson(me: Long, lessonId: Long): Any {
        val lesson = lessons.firstOrNull { it.long("id") == lessonId } ?: throw HttpError(404, "Not found.")
        return courseView(myCourse(lesson.long("course_id"), me))
    }

    fun payments(me: Long, courseId: Long) = myCourse(courseId, me).let {
        linkedMapOf("payments" to payments.filter { p -> p.long("course_id") == courseId && p.long("student_id") == me }
            .map { p -> p.without("course_id", "student_id") })
    }

    fun books(me: Long, courseId: Long) = myCourse(courseId, me).let {
        linkedMapOf("books" to (it.getAsJsonArray("books") ?: JsonArray()), "book_refs" to (it.getAsJsonArray("book_refs") ?: JsonArray()))
    }

    fun prePostTests(me: Long, courseId: Long) = myCourse(courseId, me).let { c ->
        linkedMapOf("pre_tests" to c.longs("pre_tests").mapNotNull { task(it) }.map { taskView(it) },
            "post_tests" to c.longs("post_tests").mapNotNull { task(it) }.map { taskView(it) })
    }

    fun sections(me: Long, courseId: Long): List<JsonObject> {
        myCourse(courseId, me)
        return sections.filter { it.long("course_id") == courseId }.map { s ->
            s.without("course_id").apply {
                // UrlWebViewActivity opens baseUrl + lectureUrl: the CRM gives it relative to the base URL.
                add("lectures", JsonArray().also { a ->
                    s.objects("lectures").forEach { l -> a.add(l.without("lectureUrl").apply { addProperty("lectureUrl", l.str("lectureUrl")?.removePrefix("/")) }) }
                })
                add("published_tasks", JsonArray().also { a -> tasks.filter { it.longOrNull("section_id") == s.long("id") }.forEach { a.add(taskView(it)) } })
            }
        }
    }

    fun homeworks(me: Long): List<JsonObject> {
        val mine = myCourses(me).map { it.long("id") }
        return tasks.filter { it.long("course_id") in mine && it.str("type") in listOf("homework", "quiz") }
            .sortedByDescending { parseTime(it.str("created_at")) }.take(5).map { taskView(it) }
    }

    /** A teacher's grade if set, else the best grade of the student's accepted solutions. */
    private fun gradeOf(task: JsonObject, me: Long): Int? =
        task.getAsJsonObject("teacher_grades")?.get(me.toString())?.asInt
            ?: solutions.filter { it.long("task_id") == task.long("id") && it.long("student_id") == me && it.bool("accepted") }
                .mapNotNull { it.get("grade")?.takeUnless { g -> g.isJsonNull }?.asInt }.maxOrNull()

    /**
     * CourseGrades: grades and final_grades are {task id: {student id: grade}}; pre_test_grades is
     * {test task id: {student id: [pre-test grade, post-test grade]}}, the pre- and post-test of a
     * course paired by their place in its pre_tests / post_tests lists (GradesAdapter reads index 0
     * for a pre-test and index 1 for a post-test).
     */
    fun grades(me: Long, courseId: Long): Any {
        val c = myCourse(courseId, me)
        val pre = c.longs("pre_tests").mapNotNull { task(it) }
        val post = c.longs("post_tests").mapNotNull { task(it) }
        val testIds = (pre + post).map { it.long("id") }
        val courseTasks = tasks.filter { it.long("course_id") == courseId && it.long("id") !in testIds }
        val regular = courseTasks.filter { it.str("type") != "final" }
        val finals = courseTasks.filter { it.str("type") == "final" }
        fun gradeMap(list: List<JsonObject>) = list.mapNotNull { t -> gradeOf(t, me)?.let { t.long("id").toString() to mapOf(me.toString() to it) } }.toMap()
        val preTestGrades = linkedMapOf<String, Any>()
        for (i in 0 until maxOf(pre.size, post.size)) {
            val pair = listOf(pre.getOrNull(i)?.let { gradeOf(it, me) }, post.getOrNull(i)?.let { gradeOf(it, me) })
            if (pair.all { it == null }) continue
            listOfNotNull(pre.getOrNull(i), post.getOrNull(i)).forEach { preTestGrades[it.long("id").toString()] = mapOf(me.toString() to pair) }
        }
        return linkedMapOf(
            "regular_tasks" to regular.map { taskView(it) }, "pre_test_tasks" to pre.map { taskView(it) },
            "post_test_tasks" to post.map { taskView(it) }, "final_grade_tasks" to finals.map { taskView(it) },
            "grades" to gradeMap(regular), "final_grades" to gradeMap(finals), "pre_test_grades" to preTestGrades)
    }

    // ---- quiz --------------------------------------------------------------------------------

    private fun quizOf(me: Long, courseId: Long, taskId: Long): Pair<JsonObject, JsonObject> {
        val t = myTask(taskId, me)
        if (t.long("course_id") != courseId) throw HttpError(404, "Not found.")
        val quiz = t.getAsJsonObject("quiz") ?: throw HttpError(404, "This task has no quiz.")
        return t to quiz
    }

    /** The quiz without its right answers. */
    fun quiz(me: Long, courseId: Long, taskId: Long): JsonObject {
        val quiz = quizOf(me, courseId, taskId).second
        return quiz.without("questions").apply {
            add("questions", JsonArray().also { a ->
                quiz.objects("questions").forEach { q ->
                    a.add(q.without("right", "right_text", "keywords").apply { if (!has("attachments")) add("attachments", JsonArray()) })
                }
            })
        }
    }

    private fun normalize(s: String) = s.trim().lowercase().replace(Regex("\\s+"), " ")

    /** Single: the right answer id; multiple: exactly the right ids; text/task: one of right_text; bigtext: every keyword. */
    private fun isRight(q: JsonObject, answer: JsonElement?): Boolean = runCatching {
        if (answer == null || answer.isJsonNull) return false
        when (q.str("type")) {
            "single" -> answer.asLong in q.longs("right")
            "multiple" -> answer.asJsonArray.map { it.asLong }.toSet() == q.longs("right").toSet()
            "bigtext" -> q.strings("keywords").all { normalize(it) in normalize(answer.asString) }
            else -> normalize(answer.asString).replace(" ", "") in q.strings("right_text").map { normalize(it).replace(" ", "") }
        }
    }.getOrDefault(false)

    /** Scores the answers, stores the result as an accepted solution with that grade, returns QuizResult. */
    fun takeQuiz(me: Long, courseId: Long, taskId: Long, body: JsonObject): Any {
        val (t, quiz) = quizOf(me, courseId, taskId)
        val answers = body.getAsJsonObject("answers") ?: throw HttpError(400, "answers: This field is required.")
        val questions = quiz.objects("questions")
        val right = questions.count { q -> isRight(q, answers.getAsJsonObject(q.long("id").toString())?.get("answer")) }
        val maxScore = t.int("max_score")
        val score = if (questions.isEmpty()) 0f else (maxScore * right * 10f / questions.size).roundToInt() / 10f
        val message = "${quiz.str("name")}: $right of ${questions.size} answers are right, score $score of $maxScore."
        solutions += JsonObject().apply {
            addProperty("id", newId()); addProperty("task_id", taskId); addProperty("student_id", me)
            addProperty("comment", message); add("file", null); addProperty("accepted", true)
            addProperty("created_at", now()); addProperty("is_new", false); addProperty("grade", score.roundToInt())
            add("comments", JsonArray())
        }
        return linkedMapOf("score" to score, "message" to message)
    }

    // ---- solutions -----------------------------------------------------------------------------

    fun taskSolutions(me: Long, taskId: Long): List<Any> {
        myTask(taskId, me)
        return solutions.filter { it.long("task_id") == taskId && it.long("student_id") == me }
            .sortedByDescending { it.long("id") }.map { solutionView(it) }
    }

    private fun storeFile(prefix: String, fileName: String?, part: Part): String {
        val clean = (fileName ?: part.fileName ?: "file").substringAfterLast('/').replace(Regex("[^A-Za-z0-9._-]"), "_")
        val name = "$prefix-$clean"
        files[name] = FileReply(contentTypeFor(clean), part.bytes)
        return "/files/$name"
    }

    fun postSolution(me: Long, taskId: Long, parts: Map<String, Part>, fileName: String?): Any {
        myTask(taskId, me)
        val comment = parts["comment"]?.text ?: ""
        val file = parts["file"]?.takeIf { it.bytes.isNotEmpty() || it.fileName != null }
        if (comment.isBlank() && file == null) throw HttpError(400, "Add a comment or a file to the solution.")
        val id = newId()
        val s = JsonObject().apply {
            addProperty("id", id); addProperty("task_id", taskId); addProperty("student_id", me)
            addProperty("comment", comment); addProperty("file", file?.let { storeFile("solution-$id", fileName, it) })
            addProperty("accepted", false); addProperty("created_at", now()); addProperty("is_new", true)
            add("grade", null); add("comments", JsonArray())
        }
        solutions += s
        return solutionView(s)
    }

    fun addComment(me: Long, solutionId: Long, body: JsonObject): List<Any> {
        val s = solutions.firstOrNull { it.long("id") == solutionId && it.long("student_id") == me } ?: throw HttpError(404, "Not found.")
        val text = body.str("comment")
        if (text.isNullOrBlank()) throw HttpError(400, "comment: This field may not be blank.")
        s.getAsJsonArray("comments").add(JsonObject().apply {
            addProperty("id", newId()); addProperty("student_id", me); addProperty("created_at", now()); addProperty("comment", text)
        })
        return thread(s)
    }

    // ---- projects ------------------------------------------------------------------------------

    private fun myProject(id: Long, me: Long) = projects.firstOrNull { it.long("id") == id && me in it.longs("members") }
        ?: throw HttpError(404, "Not found.")

    private fun projectName(body: JsonObject) = body.str("name")?.trim()?.takeIf { it.isNotEmpty() }
        ?: throw HttpError(400, "name: This field may not be blank.")

    fun projects(me: Long) = projects.filter { me in it.longs("members") }.map { projectView(it, me) }

    fun createProject(me: Long, body: JsonObject): Any {
        val p = JsonObject().apply {
            addProperty("id", newId()); addProperty("name", projectName(body)); add("course", null)
            addProperty("owner_id", me); add("members", JsonArray().apply { add(me) })
            addProperty("created_at", now()); add("finished_at", null)
        }
        projects += p
        return projectView(p, me)
    }

    fun updateProject(me: Long, id: Long, body: JsonObject): Any {
        val p = myProject(id, me)
        p.addProperty("name", projectName(body))
        return projectView(p, me)
    }

    /** The owner deletes the project; any other member leaves it (the app's leave reuses DELETE). */
    fun deleteProject(me: Long, id: Long): Reply {
        val p = myProject(id, me)
        if (p.long("owner_id") == me) {
            projects.remove(p)
            projectAttachments.removeAll { it.long("project_id") == id }
        } else {
            p.add("members", JsonArray().also { a -> p.longs("members").filter { it != me }.forEach { a.add(it) } })
        }
        return Reply(204, null)
    }

    private fun mates(me: Long) = users.filter { it.long("id") != me && it.str("group") == user(me).str("group") }

    fun groupMates(me: Long) = mates(me).map { simpleStudent(it) }

    fun addMember(me: Long, id: Long, studentId: Long): Any {
        val p = myProject(id, me)
        if (mates(me).none { it.long("id") == studentId }) throw HttpError(400, "student_id: No such student in your groups.")
        if (studentId in p.longs("members")) throw HttpError(400, "This student is already a member of the project.")
        p.getAsJsonArray("members").add(studentId)
        return projectView(p, me)
    }

    fun projectAttachments(me: Long, id: Long): List<Any> {
        myProject(id, me)
        return projectAttachments.filter { it.long("project_id") == id }.sortedByDescending { it.long("id") }.map { attachmentView(it) }
    }

    fun postProjectAttachment(me: Long, id: Long, parts: Map<String, Part>, fileName: String?): Any {
        myProject(id, me)
        val type = parts["type"]?.text?.trim() ?: throw HttpError(400, "type: This field is required.")
        if (type !in listOf("text", "file", "image", "link", "youtube")) throw HttpError(400, "type: \"$type\" is not a valid choice.")
        val text = parts["text"]?.text ?: ""
        val file = parts["file"]
        if (type in listOf("file", "image") && file == null) throw HttpError(400, "file: No file was submitted.")
        if (type !in listOf("file", "image") && text.isBlank()) throw HttpError(400, "text: This field may not be blank.")
        val attachmentId = newId()
        val a = JsonObject().apply {
            addProperty("id", attachmentId); addProperty("project_id", id); addProperty("type", type); addProperty("author_id", me)
            addProperty("file", file?.let { storeFile("project-$id-$attachmentId", fileName, it) })
            addProperty("text", text); addProperty("link", if (type == "link" || type == "youtube") text.trim() else null)
            addProperty("filename", if (file != null) fileName ?: file.fileName else null); addProperty("created_at", now())
        }
        projectAttachments += a
        return attachmentView(a)
    }

    // ---- notifications, news, points, profile, org ----------------------------------------------

    fun notifications(me: Long) = notifications.filter { it.long("student_id") == me }.map { notificationView(it) }

    fun markRead(me: Long, id: Long): Any {
        val n = notifications.firstOrNull { it.long("id") == id && it.long("student_id") == me } ?: throw HttpError(404, "Not found.")
        n.addProperty("read", true)
        return notificationView(n)
    }

    fun news() = news

    fun points(me: Long) = points.filter { it.long("student_id") == me }.map { it.without("student_id") }

    fun profile(me: Long) = studentInfo(user(me))

    fun updateAim(me: Long, body: JsonObject): Any {
        val aim = body.str("life_purpose") ?: throw HttpError(400, "life_purpose: This field is required.")
        user(me).addProperty("life_purpose", aim)
        return studentInfo(user(me))
    }

    /** ProfTest: each question as its two answers, and every profession type. */
    fun profTest() = linkedMapOf(
        "questions" to profTest.objects("questions").map { listOf(it.str("a"), it.str("b")) },
        "types" to profTest.getAsJsonArray("types"))

    /**
     * Answers come as form fields "1" = "1a" / "1b", ...; each answer counts for the type the seed
     * gives it; the type with most answers wins (the earlier one on a tie) and is stored in the
     * student's details.
     */
    fun sendProfTest(me: Long, parts: Map<String, Part>): Any {
        val types = profTest.objects("types")
        val votes = IntArray(types.size)
        profTest.objects("questions").forEachIndexed { i, q ->
            val n = i + 1
            when (parts["$n"]?.text?.trim()) {
                "${n}a" -> votes[q.int("a_type")]++
                "${n}b" -> votes[q.int("b_type")]++
                else -> throw HttpError(400, "Answer question $n with \"${n}a\" or \"${n}b\".")
            }
        }
        val best = types[votes.indices.maxByOrNull { votes[it] }!!]
        user(me).addProperty("prof_test_description", "${best.str("title")}: ${best.str("professions")}")
        return best
    }

    // ---- calendar --------------------------------------------------------------------------------

    private class Entry(val type: String, val title: String, val objectId: Long?, val start: Int, val end: Int,
                        val canceled: Boolean, val subtitle: String?, val color: String?, val series: Long)

    private fun minutes(hhmm: String) = hhmm.substringBefore(':').toInt() * 60 + hhmm.substringAfter(':').toInt()
    private fun hhmm(m: Int) = "%02d:%02d".format(m / 60, m % 60)
    private fun occursOn(e: JsonObject, date: String, weekday: Int) =
        e.str("date")?.let { it == date } ?: (e.int("weekday") == weekday)

    private fun entriesOn(me: Long, date: String, weekday: Int): List<Entry> {
        val lessonEntries = lessons.filter { occursOn(it, date, weekday) }.mapNotNull { l ->
            val c = course(l.long("course_id"))?.takeIf { isMine(it, me) } ?: return@mapNotNull null
            Entry("lesson", c.str("name")!!, l.long("id"), minutes(l.str("start")!!), minutes(l.str("end")!!),
                l.bool("canceled"), c.str("location"), c.str("color"), c.long("id"))
        }
        val eventEntries = events.filter { occursOn(it, date, weekday) }.map { e ->
            Entry(e.str("type")!!, e.str("title")!!, if (e.has("object_id")) e.longOrNull("object_id") else e.long("id"),
                minutes(e.str("start")!!), minutes(e.str("end")!!), e.bool("canceled"), e.str("location"), e.str("color"), 0)
        }
        return lessonEntries + eventEntries
    }

    /**
     * The app draws hour rows of 65dp from 7:00 and places an item at start dp from the top,
     * length dp tall, width percent of a day column, x_offset percent from its left edge; items
     * that overlap share the column side by side.
     */
    private fun layoutDay(date: String, entries: List<Entry>): List<Map<String, Any?>> {
        val sorted = entries.sortedWith(compareBy({ it.start }, { it.end }))
        val out = mutableListOf<Map<String, Any?>>()
        var i = 0
        while (i < sorted.size) {
            var clusterEnd = sorted[i].end
            var j = i + 1
            while (j < sorted.size && sorted[j].start < clusterEnd) { clusterEnd = maxOf(clusterEnd, sorted[j].end); j++ }
            val columnEnds = mutableListOf<Int>()
            val columns = sorted.subList(i, j).map { e ->
                val free = columnEnds.indexOfFirst { it <= e.start }
                if (free >= 0) { columnEnds[free] = e.end; free } else { columnEnds += e.end; columnEnds.size - 1 }
            }
            val width = 100 / columnEnds.size
            sorted.subList(i, j).forEachIndexed { k, e ->
                out += linkedMapOf(
                    "type" to e.type, "title" to e.title, "object_id" to e.objectId,
                    "length" to (e.end - e.start) * 65 / 60, "start" to ((e.start - 7 * 60) * 65 / 60).coerceAtLeast(0),
                    "start_time" to "$date ${hhmm(e.start)}", "end_time" to "$date ${hhmm(e.end)}",
                    "canceled" to e.canceled, "subtitle" to e.subtitle, "color" to e.color, "series" to e.series,
                    "order" to i + k, "width" to width, "x_offset" to columns[k] * width)
            }
            i = j
        }
        return out
    }

    private fun mondayOf(day: Date): Calendar = Calendar.getInstance().apply {
        time = day
        add(Calendar.DATE, -((get(Calendar.DAY_OF_WEEK) + 5) % 7))
    }

    /** The Monday..Sunday week holding [date] (dd.MM.yyyy), items keyed by each day's date. */
    fun calendar(me: Long, date: String?): Any {
        val day = date?.let { runCatching { dayFormat.parse(it) }.getOrNull() }
            ?: throw HttpError(400, "date: Enter a date as dd.MM.yyyy.")
        val cal = mondayOf(day)
        val weekDates = mutableListOf<String>()
        val items = linkedMapOf<String, Any>()
        for (weekday in 1..7) {
            val d = dayFormat.format(cal.time)
            weekDates += d
            items[d] = layoutDay(d, entriesOn(me, d, weekday))
            cal.add(Calendar.DATE, 1)
        }
        return linkedMapOf("week_dates" to weekDates, "items" to items)
    }

    /** An event or meeting; a weekly one is dated in the current week. */
    fun event(id: Long): Any {
        val e = events.firstOrNull { it.long("id") == id && it.str("type") in listOf("event", "meeting") }
            ?: throw HttpError(404, "Not found.")
        val date = e.str("date") ?: dayFormat.format(mondayOf(Date()).apply { add(Calendar.DATE, e.int("weekday") - 1) }.time)
        return linkedMapOf(
            "id" to e.long("id"), "title" to e.str("title"), "location" to e.str("location"), "type" to e.str("type"),
            "meet_link" to e.str("meet_link"), "start_date" to "$date ${e.str("start")}", "end_date" to "$date ${e.str("end")}",
            "canceled" to e.bool("canceled"), "description" to e.str("description"))
    }
}
