/*
 * Runs a task's work on RxJava's io scheduler and delivers its result or error to the Android main
 * thread through the task's own callbacks. execute wraps call in an Observable that emits once.
 * runInBackground and runInBackgroundThen build throwaway tasks with a fixed placeholder result.
 * The first runs the runnable as the background work; the second runs it in the main-thread
 * success callback.
 */
package app.security.support;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.Observer;
import io.reactivex.schedulers.Schedulers;

import androidx.annotation.NonNull;

public class AsyncRunner {

    /**
     * call runs on an io worker thread, while onSuccess and onError run on the main thread.
     */
    public interface Task<T> {
        T call();

        void onSuccess(T data);
        void onError(Throwable throwable);
    }

    public static <T> void execute(Task<T> task) {
        Observable.<T>create(emitter -> {
            try {
                T data = task.call();
                // A null result is turned into an error because RxJava 2 emitters reject null
                // values, so onSuccess never receives null.
                if (data != null) {
                    emitter.onNext(data);
                } else {
                    emitter.onError(new NullPointerException("result is null"));
                }
            } catch (Throwable e) {
                emitter.onError(e);
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<T>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable disposable) {
                    }

                    @Override
                    public void onNext(@NonNull T t) {
                        task.onSuccess(t);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        task.onError(e);
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    public static void runInBackground(Runnable run) {
        execute(new Task<Integer>() {
            @Override
            public Integer call() {
                if (run != null) {
                    run.run();
                }
                // Any non-null value would do; returning it only keeps execute from reporting a
                // null-result error.
                return 100;
            }

            @Override
            public void onSuccess(Integer data) {
            }

            // Exceptions thrown by the runnable arrive here and are discarded.
            @Override
            public void onError(Throwable throwable) {
            }
        });
    }

    public static void runInBackgroundThen(Runnable run) {
        execute(new Task<Integer>() {
            @Override
            public Integer call() {
                // No work happens in the background; the trip through the io scheduler only defers
                // the runnable to a later turn of the main thread.
                return 100;
            }

            @Override
            public void onSuccess(Integer data) {
                if (run != null) {
                    run.run();
                }
            }

            @Override
            public void onError(Throwable throwable) {
            }
        });
    }

}
