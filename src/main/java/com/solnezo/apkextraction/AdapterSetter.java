/*
 * Posted by ListLoader to MainActivity's main-thread handler, it gives the list its freshly built
 * adapter, doing nothing while either is null.
 */
package com.solnezo.apkextraction;

final class AdapterSetter implements Runnable {

    final ListLoader loader;

    AdapterSetter(ListLoader loader) {
        this.loader = loader;
    }

    @Override
    public final void run() {
        if (this.loader.activity.appList != null && this.loader.activity.appAdapter != null) {
            this.loader.activity.appList.setAdapter(this.loader.activity.appAdapter);
        }//if
    }
}
