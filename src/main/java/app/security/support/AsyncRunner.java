package app.security.support;

import QYflysxUam.BpVg3JIiv1.QYflysxUam_2;
import QYflysxUam.BpVg3JIiv1.X7f1RaQAh5.I5LTnjNIG5_2;
import QYflysxUam.BpVg3JIiv1.iQtsAiIrca.I5LTnjNIG5.BpVg3JIiv1_2;
import QYflysxUam.BpVg3JIiv1.ksklAQql5b;

import androidx.annotation.NonNull;

public class AsyncRunner {

    public interface Task2<T> {
        T call();

        void onSuccess(T data);
        void onError(Throwable throwable);
    }

    /**
     * A null result from call() reaches onError as a NullPointerException, as does anything call()
     * throws. Only non-null results reach onSuccess.
     */
    public static <T> void execute(Task2<T> task) {
        QYflysxUam_2.<T>QYflysxUam(emitter -> {
            try {
                T data = task.call();
                if (data != null) {
                    emitter.I5LTnjNIG5(data);
                } else {
                    emitter.BpVg3JIiv1(new NullPointerException("result is null"));
                }
            } catch (Throwable e) {
                emitter.BpVg3JIiv1(e);
            }
        }).CZHM8Ltw7b(QYflysxUam.BpVg3JIiv1.aTm7gwwCb0.BpVg3JIiv1_2.BpVg3JIiv1())
                .pL8dOv74Oq(BpVg3JIiv1_2.BpVg3JIiv1())
                .ESGjYkG6pR(new ksklAQql5b<T>() {
                    @Override
                    public void YM5g11Je6l(@NonNull I5LTnjNIG5_2 disposable) {
                    }

                    @Override
                    public void I5LTnjNIG5(@NonNull T t) {
                        task.onSuccess(t);
                    }

                    @Override
                    public void BpVg3JIiv1(@NonNull Throwable e) {
                        task.onError(e);
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    public static void runInBackground(Runnable run) {
        execute(new Task2<Integer>() {
            @Override
            public Integer call() {
                if (run != null) {
                    run.run();
                }
                // Must be non-null, or execute would route this run to onError.
                return 100;
            }

            @Override
            public void onSuccess(Integer data) {
            }

            // Anything thrown by run ends here and is ignored.
            @Override
            public void onError(Throwable throwable) {
            }
        });
    }

    /**
     * Unlike runInBackground, run executes in onSuccess, after the empty call() has returned.
     */
    public static void runInBackgroundThen(Runnable run) {
        execute(new Task2<Integer>() {
            @Override
            public Integer call() {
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
