// Stand-in for RongCloud IMLib 2.x RongIMClient: the callback types the app implements.
// RongIM (io.rong.imkit) does the work and answers through them.
package io.rong.imlib;

import io.rong.imlib.model.Message;

public class RongIMClient {

    public static abstract class ResultCallback<T> {
        public abstract void onSuccess(T t);

        public abstract void onError(ErrorCode errorCode);
    }

    public static abstract class ConnectCallback extends ResultCallback<String> {
        public abstract void onTokenIncorrect();
    }

    public static abstract class OperationCallback {
        public abstract void onSuccess();

        public abstract void onError(ErrorCode errorCode);
    }

    public interface OnReceiveMessageListener {
        boolean onReceived(Message message, int left);
    }

    // The stand-in reports no errors, so no code is ever made; getValue is what the app's onError
    // handlers log.
    public enum ErrorCode {
        ;

        private int code;

        public int getValue() {
            return code;
        }
    }
}
