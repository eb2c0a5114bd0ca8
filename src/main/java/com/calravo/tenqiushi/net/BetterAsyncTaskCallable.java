package com.calravo.tenqiushi.net;

/**
 * We can receive the task so we get information about the execution
 * process.
 *
 */

public interface BetterAsyncTaskCallable<ParameterT, ProgressT, ReturnT> {

    ReturnT call(BetterAsyncTask<ParameterT, ProgressT, ReturnT> task)
            throws Exception;
}
