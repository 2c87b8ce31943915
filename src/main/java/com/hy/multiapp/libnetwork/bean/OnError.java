/*
 * Lets an RxJava error consumer be written as a handler of ErrorInfo, which is built from each
 * incoming Throwable.
 */
package com.hy.multiapp.libnetwork.bean;

import io.reactivex.rxjava3.functions.Consumer;

public interface OnError extends Consumer<Throwable> {

    @Override
    default void accept(Throwable throwable) throws Exception {
        onError(new ErrorInfo(throwable));
    }

    void onError(ErrorInfo errorInfo) throws Exception ;
}
