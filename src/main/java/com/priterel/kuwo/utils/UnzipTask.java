/*
 * Extracts a zip stream into targetDir on a background thread and reports the outcome to a
 * FileUtilCallBack on the main thread. targetDir, inputStream, overwrite and callback are set
 * directly before execute. Every entry name passes through resolveEntry, which rejects paths that
 * resolve outside the target. A single bad entry therefore aborts the whole extraction with false,
 * while entries already written stay on disk.
 */
package com.priterel.kuwo.utils;

import android.os.AsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public final class UnzipTask extends AsyncTask<Void, Void, Boolean> {
    public String targetDir;
    public FileUtils.FileUtilCallBack callback;
    public InputStream inputStream;
    /**
     * When false, existing directories and files are left untouched and their entries are skipped.
     */
    public boolean overwrite;


    @Override
    public Boolean doInBackground(Void... params) {
        File unzipDirectory = new File(targetDir);
        if (!unzipDirectory.exists()) {
            if (!unzipDirectory.mkdirs()) {
                return false;
            }
        }
        ZipInputStream zipInputStream = null;
        try {
            zipInputStream = new ZipInputStream(inputStream);
            ZipEntry current = zipInputStream.getNextEntry();
            // One 1 MB buffer is reused for every entry.
            byte[] buffer = new byte[1024 * 1024];
            while (current != null) {
                if (current.isDirectory()) {
                    File check = resolveEntry(unzipDirectory, current.getName());
                    if (overwrite) {
                        check.mkdir();
                    } else {
                        if (!check.exists()) {
                            check.mkdir();
                        }
                    }
                } else {
                    File check = resolveEntry(unzipDirectory, current.getName());
                    // 不覆盖时跳过已存在的文件
                    if (overwrite || !check.exists()) {
                        check.getParentFile().mkdirs();
                        check.createNewFile();
                        FileOutputStream os = new FileOutputStream(check);
                        try {
                            int c;
                            // read stops at the end of the current entry, not at the end of the
                            // whole archive.
                            while ((c = zipInputStream.read(buffer)) > 0) {
                                os.write(buffer, 0, c);
                                os.flush();
                            }
                        } finally {
                            os.close();
                        }
                    }
                }
                current = zipInputStream.getNextEntry();
            }
            zipInputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            if (zipInputStream != null) {
                try {
                    zipInputStream.close();
                } catch (IOException ignored) {
                }
            }
        }

        return true;
    }

    /**
     * Compares canonical paths, which resolve ".." and symbolic links. With targetDir /data/out,
     * the entry "../x" resolves to /data/x and is rejected. The separator added to the prefix
     * keeps a sibling such as /data/outer from passing as inside /data/out.
     */
    private File resolveEntry(File baseDir, String entryName) throws IOException {
        File file = new File(targetDir + File.separator + entryName);
        String basePath = baseDir.getCanonicalPath();
        String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
        String filePath = file.getCanonicalPath();
        if (!filePath.equals(basePath) && !filePath.startsWith(prefix)) {
            throw new IOException("Zip entry is outside of the target directory: " + entryName);
        }
        return file;
    }

    @Override
    public void onPostExecute(final Boolean success) {
        if (callback != null) {
            // The message is always empty; only the boolean carries the outcome.
            callback.onResult(success, "");
        }
    }
}
