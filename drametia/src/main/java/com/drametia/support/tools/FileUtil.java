/*
 * Static java.io file helpers: launching files through the SWT program association or Windows
 * Explorer, copying, moving and deleting files and folder trees, gathering files by extension,
 * making millisecond-named folders under java.io.tmpdir, and parsing names and sizes. Several
 * methods report trouble through their return value instead of throwing: createDir returns an
 * empty string on success and a message otherwise, changeFileName returns the new path or a
 * message, copyFile returns false, and readFile returns null. Copy methods close streams in the
 * try and again through closeQuietly in finally, so an early exception still releases both.
 */
package com.drametia.support.tools;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

import org.eclipse.swt.program.Program;

public class FileUtil {
    /**
     * Binary units held as doubles, so dividing a long length by them gives the fractional sizes
     * that getFileLength prints.
     */
    private static double GB = 1024.0D * 1024.0D * 1024.0D;
    private static double MB = 1024.0D * 1024.0D;
    private static double KB = 1024.0D;
    private static final String NONLICET = "\\/:*?\"<>|";
    private static final char SEPRATOR = '.';

    public FileUtil() {
    }

    public static void openFile(File f) {
        try {
            // Opens the path with the program the desktop associates with it; any exception is
            // swallowed, so the caller gets no sign of failure.
            Program.launch(f.getPath());
        } catch (Exception e) {
        }

    }

    public static void openFile(String filePath) {
        File file = new File(filePath);
        openFile(file);
    }

    /**
     * Runs Windows Explorer with the file selected; where there is none, opens the file's folder.
     */
    public static void selectFile(File f) {
        try {
            Runtime.getRuntime().exec("explorer.exe /select," + f.getPath());
        } catch (IOException e) {
            openFile(f.getParent());
        }

    }

    /**
     * params is one array element, so a string holding several options reaches the program as a
     * single argument; an IOException is only printed.
     */
    public static void runExe(File f, String params) {
        try {
            // The path and the params reach the new process as separate arguments.
            Runtime.getRuntime().exec(new String[] { f.getPath(), params });
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    public static void deleteFile(File file) {
        // Only existing regular files are removed; directories and absent paths are ignored, and
        // the delete result is discarded.
        if (file.exists() && file.isFile()) {
            file.delete();
        }

    }

    public static void deleteFile(String path) {
        File f = new File(path);
        deleteFile(f);
    }

    public static String includeTrailingBackslash(String filePath) {
        String result = filePath;
        // Uses a backslash, not File.separator: C:\a becomes C:\a\, and a path already ending in a
        // backslash is returned as is.
        if (!filePath.endsWith("\\")) {
            result = filePath + "\\";
        }

        return result;
    }

    public static String createDir(String fullFileName) {
        String result = "";
        // Text after the last backslash is the file name to check, text before it the folder to
        // create: C:\out\a.txt gives a.txt and C:\out. With no backslash (index -1) or one at
        // index 0, nothing is created and a legal name returns an empty string.
        int endIndex = fullFileName.lastIndexOf("\\");
        String fileName = fullFileName.substring(endIndex + 1, fullFileName.length());
        if (!checkFileNameLegality(fileName)) {
            result = "文件名包含以下非法字符：\\/:*?\"<>|";
        } else if (endIndex > 0) {
            String filePath = fullFileName.substring(0, endIndex);
            File f = new File(filePath);
            if (!f.exists() || !f.isDirectory()) {
                try {
                    // A folder that exists after mkdirs reports failure, as when another process
                    // made it meanwhile, still counts as success.
                    if (!f.mkdirs() && !f.isDirectory()) {
                        result = "无法创建目录：" + filePath;
                    }
                } catch (Exception e) {
                    result = e.getLocalizedMessage();
                }
            }
        }

        return result;
    }

    public static String cretateTmpFile(String fileName) {
        // Only a path is built: the new parent folder exists, but the file itself is not created.
        String desPath = createTmpDir();
        desPath = desPath + fileName;
        return desPath;
    }

    public static String createTmpDir() {
        // The folder is named by the current millisecond, and the path ends with File.separator so
        // a file name can be appended directly.
        String desPath = System.getProperty("java.io.tmpdir") + System.currentTimeMillis() + File.separator;
        File f = new File(desPath);
        f.mkdirs();
        return desPath;
    }

    public static void getFiles(String rootPath, List<File> allFile, String extName, boolean searchDir) {
        File root = new File(rootPath);
        if (root.exists()) {
            File[] files = root.listFiles();
            if (files != null && files.length > 0) {
                for (int i = 0; i < files.length; ++i) {
                    File f = files[i];
                    if (f.isFile()) {
                        String filePath = f.getPath();
                        // The path is lower-cased before comparing, so extName must be lower case:
                        // ".txt" matches A.TXT, ".TXT" matches nothing. An empty extName matches
                        // every file, and "txt" without a dot also matches notetxt.
                        int index = filePath.toLowerCase().lastIndexOf(extName);
                        if (index == filePath.length() - extName.length()) {
                            allFile.add(f);
                        }
                    } else if (searchDir) {
                        // Passing false stops further descent, so searchDir reaches only the root
                        // and its direct subfolders.
                        getFiles(f.getPath(), allFile, extName, false);
                    }
                }

            }
        }
    }

    public static void getSecondaryFiles(String rootPath, List<File> allFiles, String extName, int level) {
        File root = new File(rootPath);
        if (root.exists()) {
            File[] files = root.listFiles();
            if (files != null && files.length > 0) {
                for (int i = 0; i < files.length; ++i) {
                    File f = files[i];
                    if (f.isFile()) {
                        String filePath = f.getPath();
                        int index = filePath.toLowerCase().lastIndexOf(extName);
                        if (index == filePath.length() - extName.length()) {
                            allFiles.add(f);
                        }
                    } else if (level < 2) {
                        int newLevel = level + 1;
                        getSecondaryFiles(f.getPath(), allFiles, extName, newLevel);
                    }
                }

            }
        }
    }

    public static boolean checkFileNameLegality(String fileName) {
        boolean result = true;

        // Returns false at the first \ / : * ? " < > | character; an empty name counts as legal.
        for(int i = 0; i <= fileName.length() - 1; ++i) {
            char c = fileName.charAt(i);
            if (String.valueOf(c).matches("[\\\\/:*?\"<>|]")) {
                result = false;
                break;
            }
        }

        return result;
    }

    public static String changeFileName(File oldFile, String newFileName) throws IOException {
        String result = "";
        String filePath = oldFile.getPath();
        String fileName = oldFile.getName();
        int index = fileName.lastIndexOf(".");
        String exdName = index < 0 ? "" : fileName.substring(index);
        // Does not rename oldFile: it copies it into a new millisecond-named folder under
        // java.io.tmpdir, named newFileName plus the old extension, so report.doc and "final" give
        // final.doc there.
        filePath = System.getProperty("java.io.tmpdir") + System.currentTimeMillis() + File.separator + newFileName + exdName;
        File newFile = new File(filePath);
        // The message is returned instead of overwriting a file already at that path.
        if (newFile.exists()) {
            result = "目录下存在相同名称的文件，请重新修改文件名称。";
        } else {
            newFile.getParentFile().mkdirs();
            if (!copyFile(oldFile, newFile)) {
                // Copy failure is thrown, not returned as a message like the name clash above.
                throw new IOException("文件复制失败");
            }
            result = filePath;
        }

        return result;
    }

    public static boolean copyFile(File srcFile, File desFile) {
        boolean result = true;

        BufferedInputStream bufInput = null;
        BufferedOutputStream bufOutput = null;
        try {
            bufInput = new BufferedInputStream(new FileInputStream(srcFile));
            bufOutput = new BufferedOutputStream(new FileOutputStream(desFile));
            // 5 KB buffer; FileOutputStream creates or truncates the destination.
            byte[] readByte = new byte[5120];
            int len = -1;

            while((len = bufInput.read(readByte, 0, readByte.length)) != -1) {
                bufOutput.write(readByte, 0, len);
            }

            bufOutput.flush();
            // Closing inside the try lets a close failure turn the result to false; the finally
            // closes cover paths that threw earlier.
            bufInput.close();
            bufOutput.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            result = false;
        } catch (IOException e) {
            e.printStackTrace();
            result = false;
        } finally {
            closeQuietly(bufInput);
            closeQuietly(bufOutput);
        }

        return result;
    }

    public static void deleteFolder(String folderPath) {
        File folder = new File(folderPath);
        deleteFolder(folder);
    }

    public static void deleteFolder(String folderPath, String escappeExtName) {
        File folder = new File(folderPath);
        deleteFolder(folder, escappeExtName);
    }

    // Files whose name contains escappeExtName are kept
    private static void deleteFolder(File folder, String escappeExtName) {
        if (folder.exists()) {
            File[] files = folder.listFiles();
            if (files != null && files.length > 0) {
                File[] children = folder.listFiles();

                for (int i = 0; i < children.length; ++i) {
                    File file = children[i];
                    if (file.isDirectory()) {
                        deleteFolder(file, escappeExtName);
                    }

                    if (file.isFile()) {
                        // An empty escappeExtName keeps nothing.
                        if (escappeExtName.length() > 0) {
                            if (file.getName().lastIndexOf(escappeExtName) < 0) {
                                file.delete();
                            }
                        } else {
                            file.delete();
                        }
                    }
                }
            }

            // File.delete fails on a non-empty folder, so a folder still holding a kept file
            // survives, and so do its ancestors.
            folder.delete();
        }
    }

    public static void deleteFolder(File folder) {
        // For a plain file, listFiles returns null and only the final delete runs, so this removes
        // a single file too; cutFile relies on that.
        if (folder.exists()) {
            File[] files = folder.listFiles();
            if (files != null && files.length > 0) {
                File[] children = folder.listFiles();

                for (int i = 0; i < children.length; ++i) {
                    File file = children[i];
                    // Depth-first: children go before their folder because File.delete removes a
                    // directory only when it is empty.
                    if (file.isDirectory()) {
                        deleteFolder(file);
                    }

                    if (file.isFile()) {
                        file.delete();
                    }
                }
            }

            if (folder.exists()) {
                folder.delete();
            }
        } else {
            return;
        }
    }

    public static void cutFile(String sourcePath, String desPath) throws IOException {
        File src = new File(sourcePath);
        if (!src.exists()) {
            throw new IOException("工程文件不存在");
        } else {
            File des = new File(desPath);
            if (!des.exists() || !des.isDirectory()) {
                des.mkdirs();
            }

            // A directory's children are copied into desPath, so its contents move, not the folder
            // itself: C:\p\a.txt lands at D:\q\a.txt.
            if (!src.isFile()) {
                String[] fileList = src.list();

                for(int i = 0; fileList != null && i < fileList.length; ++i) {
                    fileCopy(includeTrailingBackslash(sourcePath) + fileList[i], includeTrailingBackslash(desPath) + fileList[i]);
                }
            } else {
                fileCopy(src.getPath(), includeTrailingBackslash(desPath) + src.getName());
            }

            // Reached only after every fileCopy returned, since their exceptions propagate first,
            // so a copy that throws leaves the source in place.
            deleteFolder(sourcePath);
        }
    }

    public static int calFileCount(String filePath) {
        int result = 0;
        File f = new File(filePath);
        // Counts regular files in the tree; folders add nothing, and an absent path gives 0
        // because list returns null.
        if (!f.isFile()) {
            String[] fileList = f.list();

            for(int i = 0; fileList != null && i < fileList.length; ++i) {
                result += calFileCount(filePath + "/" + fileList[i]);
            }
        } else {
            result = 1;
        }

        return result;
    }

    public static void fileCopy(String sFile, String oFile) throws IOException {
        File file = new File(sFile);
        // An absent source is skipped without error.
        if (!file.exists()) {
            return;
        } else {
            File fileb = new File(oFile);
            if (file.isFile()) {
                FileInputStream fis = null;
                FileOutputStream fos = null;
                try {
                    fis = new FileInputStream(file);
                    fos = new FileOutputStream(fileb);
                    // The whole file is held in one array sized by its length.
                    byte[] bb = new byte[(int)file.length()];
                    fis.read(bb);
                    fos.write(bb);
                    fis.close();
                    fos.close();
                } finally {
                    closeQuietly(fis);
                    closeQuietly(fos);
                }
            } else if (file.isDirectory()) {
                if (!fileb.exists()) {
                    // mkdir creates only the last level, so oFile's parent must exist; the
                    // recursion makes each level before descending into it.
                    fileb.mkdir();
                }

                String[] fileList = file.list();

                for(int i = 0; fileList != null && i < fileList.length; ++i) {
                    fileCopy(sFile + "/" + fileList[i], oFile + "/" + fileList[i]);
                }

            }
        }
    }

    public static File copyAutoRenameFile(String srcFileName, String desPath) throws IOException {
        File src = new File(srcFileName);
        File des = new File(desPath);
        // The folder is created even when src is not a regular file and null is returned.
        if (!des.exists() || !des.isDirectory()) {
            des.mkdirs();
        }

        String fileName = src.getName();

        // Prefix the name until it no longer clashes with an existing file
        while (true) {
            File findFile = new File(desPath + File.separator + fileName);
            // Only a regular file counts as a clash; each further clash adds the prefix again.
            if (!findFile.exists() || !findFile.isFile()) {
                break;
            }
            fileName = "复件 " + fileName;
        }

        if (src.isFile()) {
            FileInputStream fis = null;
            FileOutputStream fos = null;
            des = new File(desPath, fileName);
            try {
                fis = new FileInputStream(src);
                fos = new FileOutputStream(des);
                byte[] bb = new byte[(int)src.length()];
                fis.read(bb);
                fos.write(bb);
                fis.close();
                fos.close();
            } finally {
                closeQuietly(fis);
                closeQuietly(fos);
            }
            return des;
        } else {
            return null;
        }
    }

    public static byte[] readFile(String filePath) throws IOException {
        File f = new File(filePath);
        return readFile(f);
    }

    public static byte[] readFile(File f) throws IOException {
        // A missing path or a directory gives null rather than an exception; content is read in 1
        // KB chunks into a growing buffer.
        if (f.exists() && f.isFile()) {
            BufferedInputStream in = new BufferedInputStream(new FileInputStream(f));
            try {
                ByteArrayOutputStream out = new ByteArrayOutputStream(1024);

                int size;
                byte[] temp = new byte[1024];
                while ((size = in.read(temp)) != -1) {
                    out.write(temp, 0, size);
                }

                byte[] content = out.toByteArray();
                in.close();
                out.close();
                return content;
            } finally {
                closeQuietly(in);
            }
        } else {
            return null;
        }
    }

    public static void saveFile(byte[] content, File des) throws IOException {
        // Creates or overwrites des; its parent folder must already exist, or FileOutputStream
        // throws.
        FileOutputStream fos = new FileOutputStream(des);

        try {
            fos.write(content);
        } finally {
            IOUtil.close(fos);
        }

    }

    public static long getFileSize(File file) {
        // Gives 0 for absent paths and directories, so 0 alone does not tell an empty file from an
        // absent one.
        return file.exists() && file.isFile() ? file.length() : 0L;
    }

    public static String getFileExtension(String path) {
        if (path == null) {
            return "";
        } else {
            // Extension after the last dot, without the dot: a.tar.gz gives gz, while no dot or a
            // null path gives an empty string.
            String name = path.trim();
            int pos = name.lastIndexOf('.');
            return pos < 0 ? "" : name.substring(pos + 1);
        }
    }

    public static boolean needsHide(File file) {
        return file.isHidden() || file.getName().trim().startsWith(".");
    }

    public static String getFileLength(File file) {
        if (file != null && file.isFile()) {
            long length = file.length();
            String flt = "%.2f %s";
            // 1,048,576 bytes give "1.00 MB", 1536 give "1.50 KB", 100 give "1.00 KB" because
            // sizes under 1 KB are raised to 1, and 0 gives "0.00 KB". String.format uses the
            // default locale, so the decimal mark can vary.
            if (length >= GB) {
                return String.format(flt, new Object[]{length / GB, "GB"});
            } else if (length >= MB) {
                return String.format(flt, new Object[]{length / MB, "MB"});
            } else {
                double num = Math.max(1.0D, (double)length / KB);
                num = length == 0L ? 0.0D : num;
                return String.format(flt, new Object[]{num, "KB"});
            }
        } else {
            return "";
        }
    }

    public static boolean isCanOpenFile(String filename) {
        // Case-insensitive test for the .exe and .swf endings only.
        return filename.toLowerCase().endsWith(".exe") || filename.toLowerCase().endsWith(".swf");
    }

    /**
     * "a.txt" gives "a"; a name without a dot is returned whole.
     */
    public static String getFileNameNoExt(File file) {
        String name = file.getName();
        int pos = name.lastIndexOf(".");
        return pos < 0 ? name : name.substring(0, pos);
    }

    public static String getFileNameNoExt(String fullPath) {
        // Works on the whole path and keeps the folders: C:\d\a.txt gives C:\d\a.
        int pos = fullPath.lastIndexOf(".");
        return pos < 0 ? fullPath : fullPath.substring(0, pos);
    }

    /**
     * Keeps the dot: "a.txt" gives ".txt"; no dot gives "".
     */
    public static String getFileNameExt(String fullPath) {
        int pos = fullPath.lastIndexOf(".");
        return pos < 0 ? "" : fullPath.substring(pos);
    }

    public static boolean createNewFile(File file) {
        // An existing path returns true at once, even a directory; otherwise absent parents are
        // made first, and false means createNewFile threw.
        if (file.exists()) {
            return true;
        } else {
            File folder = file.getParentFile();
            if (folder != null && !folder.exists()) {
                folder.mkdirs();
            }

            try {
                file.createNewFile();
                return true;
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            }
        }
    }

    private static void closeQuietly(Closeable c) {
        // Swallows close errors and accepts null, so it suits finally blocks that run after the
        // streams were already closed in the try.
        if (c != null) {
            try {
                c.close();
            } catch (IOException e) {
            }
        }
    }
}
