/*
 * Drives RetryingCalls.enqueueWithDefaultRetries with a hand-made Call whose enqueue answers at
 * once, failing in transport for a set number of attempts and then handing back a fixed response.
 * The attempt counter is shared by a call and all its clones, so the count read afterwards covers
 * every try the retrier made. Outcome records which callback fired and how often. Together they
 * check that a transport failure gets three more tries, that the fourth failure reaches the
 * caller, and that an HTTP error or a canceled call is tried only once.
 */
package api2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.ResponseBody;
import okio.Timeout;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The cloud calls of the login and language jobs (current user, locales, translations) go through
 * RetryingCalls: a transport failure is tried again three times, an HTTP answer is final.
 */
@RunWith(RobolectricTestRunner.class)
public class RetryingCallsTest {

    /**
     * A call whose first attempts fail in transport, shared by its clones.
     */
    private static class FlakyCall implements Call<String> {
        /**
         * Passed on to every clone, so it counts attempts over the whole retry chain rather than
         * per call object.
         */
        final AtomicInteger attempts;
        /**
         * Attempts numbered 1 to failures fail with an IOException, and every later attempt
         * answers.
         */
        final int failures;
        final Response<String> answer;
        /**
         * Set only by cancel() and not handed to clones, so a clone starts uncanceled.
         */
        boolean canceled;

        FlakyCall(AtomicInteger attempts, int failures, Response<String> answer) {
            this.attempts = attempts;
            this.failures = failures;
            this.answer = answer;
        }

        @Override
        public void enqueue(Callback<String> callback) {
            // The callback runs inside enqueue, so all retries finish before
            // enqueueWithDefaultRetries returns and the asserts after it see the final state. With
            // failures 3, attempts 1 to 3 fail and attempt 4 gets the answer.
            if (attempts.incrementAndGet() <= failures) {
                callback.onFailure(this, new IOException("unreachable"));
            } else {
                callback.onResponse(this, answer);
            }
        }

        @Override
        public Response<String> execute() {
            throw new UnsupportedOperationException();
        }

        @Override
        public boolean isExecuted() {
            // Because the counter is shared, a try on any clone marks every sibling as executed.
            return attempts.get() > 0;
        }

        @Override
        public void cancel() {
            canceled = true;
        }

        @Override
        public boolean isCanceled() {
            return canceled;
        }

        @Override
        public Call<String> clone() {
            return new FlakyCall(attempts, failures, answer);
        }

        @Override
        public Request request() {
            return new Request.Builder().url("http://127.0.0.1/api/locales").build();
        }

        @Override
        public Timeout timeout() {
            return Timeout.NONE;
        }
    }

    private static class Outcome implements Callback<String> {
        Response<String> response;
        Throwable failure;
        /**
         * Lets a test prove the caller was told exactly once, whatever the number of attempts.
         */
        int calls;

        @Override
        public void onResponse(Call<String> call, Response<String> response) {
            this.response = response;
            calls++;
        }

        @Override
        public void onFailure(Call<String> call, Throwable t) {
            failure = t;
            calls++;
        }
    }

    @Test
    public void transportFailuresAreRetriedThreeTimes() {
        Response<String> ok = Response.success("locales");
        AtomicInteger attempts = new AtomicInteger();
        Outcome outcome = new Outcome();
        // Three failures then an answer: 1 try plus 3 retries makes 4 attempts, and the success is
        // reported once.
        RetryingCalls.enqueueWithDefaultRetries(new FlakyCall(attempts, 3, ok), outcome);
        assertEquals(4, attempts.get());
        assertSame(ok, outcome.response);
        assertEquals(1, outcome.calls);

        attempts.set(0);
        outcome = new Outcome();
        // Four failures use up the retries: attempt 4 fails, its IOException is passed on, and no
        // fifth attempt is made.
        RetryingCalls.enqueueWithDefaultRetries(new FlakyCall(attempts, 4, ok), outcome);
        assertEquals(4, attempts.get());
        assertNull(outcome.response);
        assertEquals("unreachable", outcome.failure.getMessage());
        assertEquals(1, outcome.calls);
    }

    @Test
    public void httpErrorsAndCanceledCallsAreNotRetried() {
        // A 401 comes through onResponse, so it counts as a final answer and not as a transport
        // failure.
        Response<String> denied = Response.error(401, ResponseBody.create("", MediaType.get("text/plain")));
        AtomicInteger attempts = new AtomicInteger();
        Outcome outcome = new Outcome();
        RetryingCalls.enqueueWithDefaultRetries(new FlakyCall(attempts, 0, denied), outcome);
        assertEquals(1, attempts.get());
        assertSame(denied, outcome.response);

        attempts.set(0);
        outcome = new Outcome();
        FlakyCall canceled = new FlakyCall(attempts, 5, denied);
        // Canceled before the first enqueue. With failures 5 that attempt fails, and the single
        // attempt shows the failure of a canceled call is not retried.
        canceled.cancel();
        RetryingCalls.enqueueWithDefaultRetries(canceled, outcome);
        assertEquals(1, attempts.get());
        assertEquals(1, outcome.calls);
    }
}
