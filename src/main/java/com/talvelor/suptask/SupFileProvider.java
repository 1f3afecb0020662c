/*
 * Subclasses the support-library FileProvider without adding any behaviour.
 */
package com.talvelor.suptask;

import android.support.v4.content.FileProvider;

public class SupFileProvider extends FileProvider{

}
