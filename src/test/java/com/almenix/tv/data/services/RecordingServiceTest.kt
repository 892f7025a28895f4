/*
 * Tests the recording path through RecordingController and RecordingService under Robolectric,
 * against a Python stub server that each test starts on a port the OS picks. Starting a recording
 * only queues a START intent. The test reads the recording id and output path from that intent,
 * then drives the service by hand with it and later with the STOP intent. The scheduling test runs
 * recordingScheduler in runTest's virtual time and checks which START intents it queues and when.
 * Both tests reset the singletons in setup so each builds its controller against a fresh database
 * instance.
 */
package com.almenix.tv.data.services

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import app.epg.RecordingController
import app.epg.recordingScheduler
import com.almenix.tv.data.db.AppDatabase
import com.almenix.tv.data.models.Channel
import java.io.File
import kotlinx.coroutines.launch
import kotlinx.coroutines.test.advanceTimeBy
import kotlinx.coroutines.test.runCurrent
import kotlinx.coroutines.test.runTest
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowStatFs

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class RecordingServiceTest {
    private val ctx: Application = ApplicationProvider.getApplicationContext()
    private lateinit var server: Process
    private lateinit var channel: Channel
    private lateinit var controller: RecordingController

    @Before fun start() {
        server = ProcessBuilder("python3", "stubs/server.py", "--port", "0").redirectErrorStream(true).start()
        // The server prints a line holding ":port/" once it listens, and readLine blocks until
        // then, so the test never connects early; the !! fails setup when no port is printed.
        val port = Regex(":(\\d+)/").find(server.inputStream.bufferedReader().readLine().orEmpty())!!.groupValues[1]
        channel = Channel(name = "Demo One", streamUrl = "http://127.0.0.1:$port/iptv/live/demo/demo/1.ts", type = "live", provider = "xtream")
        // Nulling both singleton fields by reflection makes the getInstance calls below build new
        // objects rather than reuse ones left over from an earlier test.
        AppDatabase::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        RecordingController::class.java.getDeclaredField("INSTANCE").apply { isAccessible = true }.set(null, null)
        // The arguments are total, free and available block counts for filesDir, so any StatFs
        // reading of that directory returns these fixed numbers.
        ShadowStatFs.registerStats(ctx.filesDir, 1_000_000, 500_000, 500_000) // 4 KiB blocks: ~2 GB free
        controller = RecordingController.getInstance(ctx)
    }

    @After fun stop() { server.destroy() }

    /**
     * Polls every 50 ms against the wall clock, then asserts the condition once more, so a timeout
     * shows up as a failed assertTrue and not a silent return.
     */
    private fun waitFor(cond: () -> Boolean) {
        val end = System.currentTimeMillis() + 60_000 // a loaded machine: the stand-in stream runs at full speed
        while (!cond() && System.currentTimeMillis() < end) Thread.sleep(50)
        assertTrue(cond())
    }

    @Test
    fun recordingInForegroundWritesFileAndStopEndsIt() {
        controller.startRecording(channel, "News", 0L)
        // nextStartedService pops the intent the controller sent; Robolectric does not run the
        // service from it, which is why the service is built by hand below.
        val start = shadowOf(ctx).nextStartedService
        assertEquals("com.almenix.tv.recording.START", start.action)
        val id = start.getLongExtra("recording_id", -1)
        val file = File(start.getStringExtra("output_path")!!)
        // The service gets startId 1 here and startId 2 for the STOP command.
        val service = Robolectric.buildService(RecordingService::class.java, start).create().startCommand(0, 1)
        waitFor { file.length() > 0 }
        assertTrue(shadowOf(service.get()).lastForegroundNotification.extras.getString("android.title")!!.startsWith("Recording: Demo One"))

        controller.stopRecording(id)
        val stopIntent = shadowOf(ctx).nextStartedService
        assertEquals("com.almenix.tv.recording.STOP", stopIntent.action)
        service.withIntent(stopIntent).startCommand(0, 2)
        // Stopping finishes asynchronously, so the stopSelf and database checks wait until no
        // recording is active.
        waitFor { service.get().activeRecordings.isEmpty() }
        assertTrue(shadowOf(service.get()).isStoppedBySelf)
        val row = controller.recordingDao.getById(id)!!
        assertEquals("completed", row.status)
        assertTrue(row.fileSize > 0 && file.exists())
    }

    @Test
    fun scheduledRecordingStartsAtItsTime() = runTest {
        val startAt = System.currentTimeMillis() + 60_000
        controller.scheduleRecording(channel, "Match", startAt, startAt + 3_600_000)
        controller.scheduleRecording(channel, "Later", startAt + 3_600_000, startAt + 7_200_000)
        // Drains any intents the two schedule calls queued, so the null checks below refer only to
        // what the scheduler sends.
        while (shadowOf(ctx).nextStartedService != null) Unit
        // Launched inside runTest so its delays follow virtual time; the cancel at the end is
        // needed because runTest waits for its child jobs to finish.
        val job = launch { recordingScheduler(controller) }
        advanceTimeBy(29_000); runCurrent()
        // The next two checks pin the scheduler's first START between 29 and 31 seconds of virtual
        // time.
        assertNull(shadowOf(ctx).nextStartedService)
        advanceTimeBy(2_000); runCurrent()
        val start = shadowOf(ctx).nextStartedService
        assertEquals("com.almenix.tv.recording.START", start.action)
        assertEquals("recording", controller.recordingDao.getById(start.getLongExtra("recording_id", -1))!!.status)
        // Only the "Match" recording is started; "Later" begins an hour after it and queues
        // nothing yet.
        assertNull(shadowOf(ctx).nextStartedService)
        job.cancel()
    }
}
