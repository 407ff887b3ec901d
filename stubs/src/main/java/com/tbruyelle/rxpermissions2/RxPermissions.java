// A replacement for RxPermissions, written for this project: asks Android for runtime permissions
// and answers with RxJava observables, through a headless fragment added to the screen.
package com.tbruyelle.rxpermissions2;

import android.os.Build;
import android.text.TextUtils;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.functions.Function;
import io.reactivex.subjects.PublishSubject;

/**
 * Offers only request, requestEach, requestEachCombined and isGranted; the library's RxPermissions
 * also has the ensure transformers, isRevoked, shouldShowRequestPermissionRationale and
 * setLogging.
 */
public class RxPermissions {

    private static final String TAG = RxPermissions.class.getSimpleName();

    private final FragmentManager fragmentManager;
    private RxPermissionsFragment fragment;

    public RxPermissions(FragmentActivity activity) {
        this.fragmentManager = activity.getSupportFragmentManager();
    }

    public RxPermissions(Fragment fragment) {
        this.fragmentManager = fragment.getChildFragmentManager();
    }

    private RxPermissionsFragment fragment() {
        if (fragment == null) {
            fragment = (RxPermissionsFragment) fragmentManager.findFragmentByTag(TAG);
            if (fragment == null) {
                fragment = new RxPermissionsFragment();
                fragmentManager.beginTransaction().add(fragment, TAG).commitNow();
            }
        }
        return fragment;
    }

    /** One answer for the whole request: true only when every permission is granted. */
    public Observable<Boolean> request(final String... permissions) {
        return requestEach(permissions).buffer(permissions.length).map(new Function<List<Permission>, Boolean>() {
            @Override
            public Boolean apply(List<Permission> answers) {
                if (answers.isEmpty()) {
                    return false;
                }
                for (Permission answer : answers) {
                    if (!answer.granted) {
                        return false;
                    }
                }
                return true;
            }
        });
    }

    /** One answer for each permission, in the order asked. */
    public Observable<Permission> requestEach(final String... permissions) {
        return Observable.defer(new java.util.concurrent.Callable<Observable<Permission>>() {
            @Override
            public Observable<Permission> call() {
                return requestNow(permissions);
            }
        });
    }

    /** One answer for the whole request: granted when every permission is. */
    public Observable<Permission> requestEachCombined(final String... permissions) {
        return requestEach(permissions).buffer(permissions.length).map(new Function<List<Permission>, Permission>() {
            @Override
            public Permission apply(List<Permission> answers) {
                boolean granted = !answers.isEmpty();
                boolean rationale = false;
                for (Permission answer : answers) {
                    granted &= answer.granted;
                    rationale |= !answer.granted && answer.shouldShowRequestPermissionRationale;
                }
                return new Permission(TextUtils.join(", ", permissions), granted, rationale);
            }
        });
    }

    public boolean isGranted(String permission) {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || fragment().isGranted(permission);
    }

    private Observable<Permission> requestNow(String... permissions) {
        RxPermissionsFragment fragment = fragment();
        List<Observable<Permission>> answers = new ArrayList<>(permissions.length);
        List<String> toAsk = new ArrayList<>();
        for (String permission : permissions) {
            // No check for a permission revoked by policy: the library answers such a permission
            // at once as denied without asking, while here it is asked for like any other that is
            // not granted.
            if (isGranted(permission)) {
                answers.add(Observable.just(new Permission(permission, true, false)));
                continue;
            }
            PublishSubject<Permission> subject = fragment.getSubjectByPermission(permission);
            if (subject == null) {
                toAsk.add(permission);
                subject = PublishSubject.create();
                fragment.setSubjectForPermission(permission, subject);
            }
            answers.add(subject);
        }
        if (!toAsk.isEmpty()) {
            fragment.requestPermissions(toAsk.toArray(new String[0]));
        }
        return Observable.concat(Observable.fromIterable(answers));
    }
}
