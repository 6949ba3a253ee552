/*
 * Declares the Retrofit suspend calls the student app makes for courses, projects, group mates,
 * notifications, news, coins, calendar, profile, homework, task solutions and quizzes. Each call
 * suspends until the response is parsed into a model or list, or throws on failure, except
 * deleteProject, which hands back the raw Response. Results declared nullable mean callers must
 * handle a missing body. Project calls share CreateProjectRequest for create and update and return
 * the server's copy. Multipart uploads send text parts, a filename query and an optional file part
 * together.
 */
package com.telmevia.lms.api.clients

import com.telmevia.lms.models.crm.CalendarWeek
import com.telmevia.lms.models.crm.Event
import com.telmevia.lms.models.crm.News
import com.telmevia.lms.models.crm.Notification
import com.telmevia.lms.models.crm.OrgInfo
import com.telmevia.lms.models.crm.Point
import com.telmevia.lms.models.crm.ProfTest
import com.telmevia.lms.models.crm.ProfType
import com.telmevia.lms.models.crm.Project
import com.telmevia.lms.models.crm.ProjectAttachment
import com.telmevia.lms.models.crm.SimpleStudent
import com.telmevia.lms.models.crm.StudentAimRequest
import com.telmevia.lms.models.crm.StudentInfo
import com.telmevia.lms.models.crm.course.AcademicYearCourses
import com.telmevia.lms.models.crm.course.Course
import com.telmevia.lms.models.crm.course.CourseBooks
import com.telmevia.lms.models.crm.course.CourseGrades
import com.telmevia.lms.models.crm.course.CoursePayments
import com.telmevia.lms.models.crm.course.CoursePrePostTests
import com.telmevia.lms.models.crm.course.lecture.LectureSection
import com.telmevia.lms.models.crm.course.task.Task
import com.telmevia.lms.models.crm.course.task.TaskSolution
import com.telmevia.lms.models.crm.course.task.TaskSolutionComment
import com.telmevia.lms.models.crm.quiz.Quiz
import com.telmevia.lms.models.crm.quiz.QuizResult
import com.telmevia.lms.models.crm.quiz.QuizUserAnswersContainer
import com.telmevia.lms.models.crm.requests.CreateProjectRequest
import com.telmevia.lms.models.crm.requests.TaskSolutionCommentRequest
import okhttp3.MultipartBody
import okhttp3.RequestBody
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.PATCH
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Part
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * Paths that start with a slash resolve from the host root and drop any path on the base URL.
 */
interface CrmApi {
    @GET("/api/crm/courses/")
    suspend fun getMyCourses(): List<Course>

    @GET("/api/crm/courses/academic_periods/")
    suspend fun getMyCoursesByPeriods(): List<AcademicYearCourses>

    /**
     * The lesson id goes as a query parameter, and the result is nullable, so an empty response
     * reaches the caller as null.
     */
    @GET("/api/crm/courses/by_lesson_id/")
    suspend fun getMyCourseByLessonId(@Query("lesson_id") lessonId: Long): Course?

    @GET("api/crm/courses/{id}/payments")
    suspend fun getCoursePayments(@Path("id") courseId: Long): CoursePayments?

    @GET("/api/crm/courses/{id}/grades/")
    suspend fun getCourseGrades(@Path("id") courseId: Long): CourseGrades?

    @GET("/api/crm/projects/")
    suspend fun getProjects(): List<Project>

    /**
     * The returned Project is the server's copy, so take the id from it rather than from the
     * request.
     */
    @POST("/api/crm/projects/")
    suspend fun createProject(@Body project: CreateProjectRequest): Project

    /**
     * PUT sends the whole CreateProjectRequest, so fields left out of the request are not kept as
     * they were.
     */
    @PUT("/api/crm/projects/{id}/")
    suspend fun updateProject(@Path("id") id: Long, @Body project: CreateProjectRequest): Project

    /**
     * Typed as Response<Unit> so an empty body parses and a non-2xx status comes back for the
     * caller to check instead of being thrown.
     */
    @DELETE("/api/crm/projects/{id}/")
    suspend fun deleteProject(@Path("id") id: Long): Response<Unit>

    /**
     * The student id travels in the query with no body, and the reply is the updated project.
     */
    @POST("/api/crm/projects/{id}/add_member/")
    suspend fun addProjectMember(@Path("id") projectId: Long, @Query("student_id") studentId: Long): Project

    @GET("/api/crm/groups/mates/")
    suspend fun getAllGroupMates(): List<SimpleStudent>

    @GET("/api/crm/notifications/")
    suspend fun getNotifications(): List<Notification>

    @GET("/api/crm/news/")
    suspend fun getNews(): List<News>

    /**
     * PATCH with no body; the server marks the notification read and returns it.
     */
    @PATCH("/api/crm/notifications/{id}/read/")
    suspend fun markNotificationAsRead(@Path("id") notificationId: Long): Notification

    /**
     * No return type, so the call yields Unit and any response body is dropped.
     */
    @FormUrlEncoded
    @POST("/api/register_app/")
    suspend fun registerAppInstance(@Field("token") token: String)

    @GET("/api/crm/projects/{id}/attachments/")
    suspend fun getProjectAttachments(@Path("id") projectId: Long): List<ProjectAttachment>

    /**
     * Retrofit leaves out null query and part values, so a text-only attachment is sent by passing
     * null for both fileName and file.
     */
    @Multipart
    @POST("/api/crm/projects/{id}/attachment/")
    suspend fun postProjectAttachment(@Path("id") projectId: Long, @Part("text") text: RequestBody, @Part("type") type: RequestBody, @Query("filename") fileName: String?, @Part file: MultipartBody.Part?): ProjectAttachment

    /**
     * Nullable result; callers must handle a course with no pre or post tests.
     */
    @GET("/api/crm/courses/{id}/pre_tests/")
    suspend fun getCoursePrePostTests(@Path("id") courseId: Long): CoursePrePostTests?

    @GET("/api/crm/courses/{id}/books/")
    suspend fun getCourseBooks(@Path("id") courseId: Long): CourseBooks?

    @GET("/api/crm/courses/{id}/sections/")
    suspend fun getCourseSections(@Path("id") courseId: Long): List<LectureSection>

    /**
     * Coins come back as a list of Point records.
     */
    @GET("/api/crm/coins/")
    suspend fun getPoints(): List<Point>

    /**
     * The date string is sent unchanged, so the caller must already format it the way the server
     * reads it.
     */
    @GET("/api/crm/calendar/")
    suspend fun getCalendar(@Query("date") date: String): CalendarWeek

    /**
     * Lives under /home/mobile rather than /api, on the same host.
     */
    @GET("/home/mobile/student/profile/prof-test/")
    suspend fun getProfTest(): ProfTest

    /**
     * Takes a raw RequestBody, so the caller chooses the encoding and content type of the answers.
     */
    @POST("/home/mobile/student/profile/prof-test/")
    suspend fun sendProfTest(@Body body: RequestBody): ProfType

    @GET("/api/crm/student_events/{id}/")
    suspend fun getEvent(@Path("id") eventId: Long): Event

    @GET("/api/crm/tasks/{id}/solutions/")
    suspend fun getTaskSolutions(@Path("id") taskId: Long): List<TaskSolution>

    /**
     * As with project attachments, passing null for fileName and file posts a comment-only
     * solution.
     */
    @Multipart
    @POST("/api/crm/tasks/{id}/solution/")
    suspend fun postSolution(@Path("id") taskId: Long, @Part("comment") comment: RequestBody, @Query("filename") fileName: String?, @Part file: MultipartBody.Part?): TaskSolution

    @GET("/api/crm/profile/")
    suspend fun getStudentInfo(): StudentInfo

    /**
     * Returns the full refreshed StudentInfo, not only the aim.
     */
    @PATCH("/api/crm/profile/my_aim/")
    suspend fun updateStudentAim(@Body studentAim: StudentAimRequest): StudentInfo

    @GET("/api/crm/org_info/")
    suspend fun getOrgInfo(): OrgInfo

    @GET("/api/crm/homeworks/")
    suspend fun getLastHomeWorks(): List<Task>

    /**
     * The quiz is found by course id in the path plus task id in the query; takeQuiz must be given
     * the same pair.
     */
    @GET("/api/crm/courses/{id}/quiz/")
    suspend fun getQuiz(@Path("id") courseId: Long, @Query("task_id") taskId: Long): Quiz

    @POST("/api/crm/courses/{id}/quiz/take/")
    suspend fun takeQuiz(@Path("id") courseId: Long, @Query("task_id") taskId: Long, @Body answers: QuizUserAnswersContainer): QuizResult

    /**
     * Replies with the solution's comment list, which already includes the one just added.
     */
    @POST("/api/crm/tasks/solutions/{id}/comment/")
    suspend fun addSolutionComment(@Path("id") solutionId: Long, @Body comment: TaskSolutionCommentRequest): List<TaskSolutionComment>
}
