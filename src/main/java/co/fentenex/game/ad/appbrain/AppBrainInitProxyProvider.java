/*
 * A ContentProvider that stands in for AppBrain's init provider. The constructor tries to load
 * that class by name and create an instance, and falls back to a NoOpProvider if this fails.
 * Almost every ContentProvider method then forwards to that delegate, so the delegate works as if
 * it were registered itself. attachInfo is the one call that runs on both the proxy and the
 * delegate. Methods tied to newer API levels reach the delegate only when the device's SDK_INT is
 * high enough; on older devices they fall back to the base-class behaviour or return null.
 */
package co.fentenex.game.ad.appbrain;

import android.content.ContentProvider;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.content.pm.ProviderInfo;
import android.content.res.AssetFileDescriptor;
import android.content.res.Configuration;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;

import co.abrtech.game.core.helper.LogHelper;

import java.io.FileDescriptor;
import java.io.FileNotFoundException;
import java.io.PrintWriter;
import java.util.ArrayList;

public class AppBrainInitProxyProvider extends ContentProvider {
    public static final String TAG = "TapsellPlusAppBrainInitProvider";
    /**
     * Never null once the constructor finishes, because the finally block fills in a NoOpProvider.
     */
    private ContentProvider delegate = null;

    public AppBrainInitProxyProvider() {
        // Forwards to AppBrain's own init provider when present, otherwise to a provider that does nothing
        try {
            // Looked up by name, so this class loads even when AppBrain is not on the class path;
            // in that case ClassNotFoundException is the expected result.
            Class initClass = Class.forName("com.appbrain.AppBrainInitProvider");
            // newInstance needs an accessible no-argument constructor. Only the three checked
            // exceptions below are caught; anything else thrown here leaves the constructor.
            delegate = (ContentProvider) initClass.newInstance();
        } catch (ClassNotFoundException ignored) {
            LogHelper.e(TAG, "Init provider not found " );
        } catch (IllegalAccessException e) {
            LogHelper.e(TAG, "could not instantiate appbrain init provider");
            e.printStackTrace();
        } catch (InstantiationException e) {
            LogHelper.e(TAG, "could not instantiate appbrain init provider");
            e.printStackTrace();
        } finally {
            // Runs after success and after every caught exception, so all other methods can rely
            // on a delegate.
            if (delegate == null) {
                delegate = new NoOpProvider();
            }
        }
    }

    @Override
    public ContentProviderResult[] applyBatch(ArrayList<ContentProviderOperation> operations)
            throws OperationApplicationException {
        return delegate.applyBatch(operations);
    }

    @Override
    public void attachInfo(Context context, ProviderInfo info) {
        // Both the proxy and the delegate receive the context and provider info. The delegate was
        // created with newInstance rather than by the system, so this call is the only way it gets
        // them.
        super.attachInfo(context, info);
        delegate.attachInfo(context, info);
    }

    @Override
    public int bulkInsert(Uri uri, ContentValues[] values) {
        return delegate.bulkInsert(uri, values);
    }

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        return delegate.call(method, arg, extras);
    }

    @Override
    public Uri canonicalize(Uri url) {
        // canonicalize was added in API 19 (KITKAT); below that level the base-class result is
        // returned and the delegate is skipped.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            return delegate.canonicalize(url);
        } else {
            return super.canonicalize(url);
        }
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return delegate.delete(uri, selection, selectionArgs);
    }

    @Override
    public void dump(FileDescriptor fd, PrintWriter writer, String[] args) {
        // Forwarded from API 18 (JELLY_BEAN_MR2); older devices use the base-class dump.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            delegate.dump(fd, writer, args);
        } else {
            super.dump(fd, writer, args);
        }
    }

    @Override
    public String[] getStreamTypes(Uri uri, String mimeTypeFilter) {
        return delegate.getStreamTypes(uri, mimeTypeFilter);
    }

    @Override
    public String getType(Uri uri) {
        return delegate.getType(uri);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return delegate.insert(uri, values);
    }

    @Override
    protected boolean isTemporary() {
        // Not forwarded: the answer describes the proxy itself, not the delegate.
        return super.isTemporary();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        delegate.onConfigurationChanged(newConfig);
    }

    @Override
    public boolean onCreate() {
        // The delegate's answer becomes the proxy's answer; with the NoOpProvider fallback this is
        // false.
        return delegate.onCreate();
    }

    @Override
    public void onLowMemory() {
        delegate.onLowMemory();
    }

    @Override
    public void onTrimMemory(int level) {
        delegate.onTrimMemory(level);
    }

    @Override
    public AssetFileDescriptor openAssetFile(Uri uri, String mode) throws FileNotFoundException {
        return delegate.openAssetFile(uri, mode);
    }

    @Override
    public AssetFileDescriptor openAssetFile(Uri uri, String mode, CancellationSignal signal)
            throws FileNotFoundException {
        // The overload with a CancellationSignal goes to the delegate only from API 19; older
        // devices use the base-class implementation.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            return delegate.openAssetFile(uri, mode, signal);
        } else {
            return super.openAssetFile(uri, mode, signal);
        }
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        return delegate.openFile(uri, mode);
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode, CancellationSignal signal)
            throws FileNotFoundException {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            return delegate.openFile(uri, mode, signal);
        } else {
            return super.openFile(uri, mode, signal);
        }
    }

    @Override
    public <T> ParcelFileDescriptor openPipeHelper(Uri uri, String mimeType, Bundle opts, T args,
                                                   PipeDataWriter<T> func) throws FileNotFoundException {
        // Forwarded with no version check, unlike the CancellationSignal overloads.
        return delegate.openPipeHelper(uri, mimeType, opts, args, func);
    }

    @Override
    public AssetFileDescriptor openTypedAssetFile(Uri url, String mimeType, Bundle opts)
            throws FileNotFoundException {
        return delegate.openTypedAssetFile(url, mimeType, opts);
    }

    @Override
    public AssetFileDescriptor openTypedAssetFile(
            Uri url, String mimeType, Bundle opts, CancellationSignal signal)
            throws FileNotFoundException {
        // From API 19 the call goes to the delegate; below that the base-class version handles it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            return delegate.openTypedAssetFile(url, mimeType, opts, signal);
        } else {
            return super.openTypedAssetFile(url, mimeType, opts, signal);
        }
    }

    @Override
    public Cursor query(Uri url, String[] projection, Bundle queryArgs,
                        CancellationSignal cancellationSignal) {
        // The Bundle-argument query exists from API 26 (O). Below that this returns null directly
        // and does not call the base class.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return delegate.query(url, projection, queryArgs, cancellationSignal);
        } else {
            return null;
        }
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                        String sortOrder) {
        return delegate.query(uri, projection, selection, selectionArgs, sortOrder);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                        String sortOrder,
                        CancellationSignal cancellationSignal) {
        // Forwarded from API 16 (JELLY_BEAN); on older levels this returns null without asking the
        // delegate.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            return delegate.query(uri, projection, selection, selectionArgs, sortOrder, cancellationSignal);
        } else {
            return null;
        }
    }

    @Override
    public boolean refresh(Uri url, Bundle args, CancellationSignal cancellationSignal) {
        // refresh is forwarded only from API 26; older levels get the base-class result.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return delegate.refresh(url, args, cancellationSignal);
        } else {
            return super.refresh(url, args, cancellationSignal);
        }
    }

    @Override
    public void shutdown() {
        delegate.shutdown();
    }

    @Override
    public Uri uncanonicalize(Uri url) {
        // Matches canonicalize: the delegate is used only from API 19.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            return delegate.uncanonicalize(url);
        } else {
            return super.uncanonicalize(url);
        }
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return delegate.update(uri, values, selection, selectionArgs);
    }

    /**
     * Fallback delegate. Each of ContentProvider's six abstract methods returns 0, null or false,
     * so forwarded calls end with empty results instead of failing; all other methods keep
     * ContentProvider's defaults.
     */
    private static class NoOpProvider extends ContentProvider {
        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public boolean onCreate() {
            // The proxy passes on this false, which tells the system that the provider did not
            // start.
            return false;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection,
                            String[] selectionArgs, String sortOrder) {
            return null;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection,
                          String[] selectionArgs) {
            return 0;
        }
    }
}
