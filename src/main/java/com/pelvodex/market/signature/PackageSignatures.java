/*
 * Reads APK signing certificates from two places and compares them. getInstalledSignatures looks
 * up an installed package through PackageManager. parseApkSignatures parses an APK file by
 * reflecting on the platform's PackageParser. signaturesMatch tests whether two arrays hold the
 * same set of signatures. Both lookups return null when they find nothing.
 */
package com.pelvodex.market.signature;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.util.DisplayMetrics;
import android.util.Log;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashSet;
import java.util.List;

/*
 * Description: 获得已安装应用和解析的apk文件的签名信息。
 */
public class PackageSignatures {
    /**
     * 比较两个签名是否一致
     */
    public static boolean signaturesMatch(Signature[] sigs1, Signature[] sigs2) {
        // Either array being null gives false, even when both are null.
        if (sigs1 == null
                || sigs2 == null)
            return false;
        // The arrays are compared as sets, so order and duplicates do not matter: [A,B] matches
        // [B,A,A], but [A] does not match [A,B]. Two empty arrays match.
        HashSet<Signature> set1 = new HashSet<Signature>();
        for (Signature sig : sigs1) {
            set1.add(sig);
        }
        HashSet<Signature> set2 = new HashSet<Signature>();
        for (Signature sig : sigs2) {
            set2.add(sig);
        }
        return set1.equals(set2);
    }

    public static Signature[] getInstalledSignatures(Context context,
                                                     String packageName) throws Exception {
        Signature[] result = null;
        PackageManager pm = context.getPackageManager();
        List<PackageInfo> mPackInfos = null;
        // Lists every installed package with its signatures and stops at the first exact
        // package-name match. It returns null when the package is not installed, and exceptions
        // from PackageManager propagate to the caller.
        mPackInfos = pm.getInstalledPackages(PackageManager.GET_SIGNATURES);
        for (PackageInfo info : mPackInfos) {
            if (info.packageName.equals(packageName)) {
                result = info.signatures;
                break;
            }
        }
        return result;
    }

    /**
     * 得到将要安装的apk的signatures
     */
    public static Signature[] parseApkSignatures(Context context, String path) {
        Signature[] result = null;
        Object pkg;
        Method method;
        Class<?> clazz;
        Field signatureField;
        try {
            // Everything here goes through reflection. If the class or these method signatures are
            // absent, one of the caught exceptions is thrown, printed, and the method returns
            // null.
            clazz = Class.forName("android.content.pm.PackageParser");
            Object parser = clazz.getConstructor(String.class).newInstance(path);
            DisplayMetrics metrics = new DisplayMetrics();
            metrics.setToDefaults();
            method = clazz.getDeclaredMethod("parsePackage", File.class, String.class,
                    DisplayMetrics.class, int.class);
            pkg = method.invoke(parser, new File(path), path,
                    metrics, 0);
            // A null result from parsePackage ends the method with null before certificates are
            // collected.
            if(pkg == null) return null;
            Class<?> pkgClazz = pkg.getClass();

            // collectCertificates is invoked on the parsed package before mSignatures is read, so
            // that the field holds its certificates.
            method = clazz.getDeclaredMethod("collectCertificates",
                    pkgClazz, int.class);
            method.invoke(parser, pkg, 0);
            Log.i("test", "class " + pkg.getClass().toString());

            Class<?> packageClazz = Class.forName("android.content.pm.PackageParser$Package");
            // Reads the package's mSignatures field directly. The value may be null, and any
            // exception is printed and swallowed, which leaves the result null.
            signatureField = packageClazz.getDeclaredField("mSignatures");
            result = (Signature[]) signatureField.get(pkg);
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }
}
