/*
 * A small working replacement for the support library's FileProvider (android.support.v4.content),
 * not the library: the support library is served only as an AAR, which Maven can't put on a class path.
 * It maps a file under a root named in the provider's android.support.FILE_PROVIDER_PATHS xml
 * (files-path, cache-path, external-path) to content://<authority>/<root name>/<relative path> and
 * serves that file in openFile.
 */
package android.support.v4.content;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.res.XmlResourceParser;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.OpenableColumns;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FileProvider extends ContentProvider {

	private static final String META_DATA_FILE_PROVIDER_PATHS = "android.support.FILE_PROVIDER_PATHS";

	public static Uri getUriForFile(Context context, String authority, File file) {
		String path = canonical(file);
		String rootName = null;
		String rootPath = null;
		for (Map.Entry<String, File> root : readRoots(context, authority).entrySet()) {
			String candidate = canonical(root.getValue());
			if (path.startsWith(candidate + "/") && (rootPath == null || candidate.length() > rootPath.length())) {
				rootName = root.getKey();
				rootPath = candidate;
			}
		}
		if (rootName == null) {
			throw new IllegalArgumentException("Failed to find configured root that contains " + path);
		}
		return new Uri.Builder().scheme("content").authority(authority).appendPath(rootName)
				.appendEncodedPath(Uri.encode(path.substring(rootPath.length() + 1), "/")).build();
	}

	/** Root name to directory, read from the xml named in the provider's meta-data. */
	private static Map<String, File> readRoots(Context context, String authority) {
		PackageManager pm = context.getPackageManager();
		ProviderInfo info = pm.resolveContentProvider(authority, PackageManager.GET_META_DATA);
		if (info == null) {
			throw new IllegalArgumentException("No provider declared for " + authority);
		}
		Map<String, File> roots = new HashMap<>();
		try (XmlResourceParser in = info.loadXmlMetaData(pm, META_DATA_FILE_PROVIDER_PATHS)) {
			if (in == null) {
				throw new IllegalArgumentException("Missing " + META_DATA_FILE_PROVIDER_PATHS + " meta-data");
			}
			for (int type = in.next(); type != XmlPullParser.END_DOCUMENT; type = in.next()) {
				if (type != XmlPullParser.START_TAG) {
					continue;
				}
				File base;
				switch (in.getName()) {
				case "files-path":
					base = context.getFilesDir();
					break;
				case "cache-path":
					base = context.getCacheDir();
					break;
				case "external-path":
					base = Environment.getExternalStorageDirectory();
					break;
				default:
					continue;
				}
				roots.put(in.getAttributeValue(null, "name"), new File(base, in.getAttributeValue(null, "path")));
			}
		} catch (IOException | XmlPullParserException e) {
			throw new IllegalArgumentException("Failed to parse " + META_DATA_FILE_PROVIDER_PATHS + " meta-data", e);
		}
		return roots;
	}

	private static String canonical(File file) {
		try {
			return file.getCanonicalPath();
		} catch (IOException e) {
			throw new IllegalArgumentException("Failed to resolve canonical path for " + file, e);
		}
	}

	private File getFileForUri(Uri uri) {
		List<String> segments = uri.getPathSegments();
		File root = readRoots(getContext(), uri.getAuthority()).get(segments.get(0));
		if (root == null) {
			throw new IllegalArgumentException("Unable to find configured root for " + uri);
		}
		return new File(root, TextUtils.join("/", segments.subList(1, segments.size())));
	}

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
		return ParcelFileDescriptor.open(getFileForUri(uri), ParcelFileDescriptor.parseMode(mode));
	}

	@Override
	public String getType(Uri uri) {
		String name = getFileForUri(uri).getName();
		String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(name.substring(name.lastIndexOf('.') + 1));
		return type != null ? type : "application/octet-stream";
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		File file = getFileForUri(uri);
		MatrixCursor cursor = new MatrixCursor(new String[] { OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE }, 1);
		cursor.addRow(new Object[] { file.getName(), file.length() });
		return cursor;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		throw new UnsupportedOperationException("No external inserts");
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		throw new UnsupportedOperationException("No external updates");
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		throw new UnsupportedOperationException("No external deletes");
	}
}
