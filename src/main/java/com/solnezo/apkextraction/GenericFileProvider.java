/*
 * FileProvider subclass that declares no members, so all behavior is inherited.
 */
package com.solnezo.apkextraction;

import android.support.v4.content.FileProvider;

public class GenericFileProvider extends FileProvider {

}
