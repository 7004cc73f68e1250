/*
 * Maps names and project tokens to files on the device, and handles the reading, writing and
 * cleanup around them. One group of methods (file, both writeFile overloads, ReadFile, getFileUri)
 * passes the caller's name through getMD5Name, so a given name always maps to the same file in the
 * "/sdcard/Music_Folder/Temp" directory. A second group builds karaoke and lip-sync project trees
 * under getProjectsDir. There, each project directory getter creates its directory and returns
 * null if that fails, and most file getters call getAbsolutePath on that directory, so they throw
 * NullPointerException in that case. The remaining helpers check free space, format sizes, parse
 * JSON with Gson, delete files by name pattern and move files.
 */
package com.mirelor.hamahang.utils;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.os.StatFs;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.mirelor.hamahang.entities.HomeData;
import com.mirelor.hamahang.entities.OperationResult;
import com.mirelor.hamahang.entities.singing.SingingEntity;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.StringReader;
import java.lang.reflect.Type;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

public class FileUtility {

    /**
     * The directory is returned whether or not mkdirs succeeds, so a missing directory shows up
     * later as a FileNotFoundException when a stream is opened on a file inside it.
     */
    private static File getDirectoryPath(Context context) {
        File dir = new File("/sdcard/" + File.separator + "Music_Folder", "Temp");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    /**
     * Builds a file name from the MD5 hash of the given name, keeping its extension.
     */
    private static String getMD5Name(String fileName) throws Exception {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            // Dots are removed before hashing, so names that differ only in dot placement collide:
            // "a.b.mp3" and "ab.mp3" both hash "abmp3", both keep ".mp3", and so both map to the
            // same file.
            byte[] bytes = fileName.replace(".", "").getBytes();
            byte messageDigest[] = digest.digest(bytes);

            // Create Hex String
            BigInteger bi = new BigInteger(1, messageDigest);
            String hex = bi.toString(16);
            // BigInteger.toString drops leading zeros, so the hex string is left-padded to the
            // full 32 digits of the 16-byte digest; a digest whose first byte is 0x0f would
            // otherwise give only 31 digits.
            while (hex.length() < 32)
                hex = "0" + hex;
            // The result keeps everything from the last dot as the extension and starts with "/",
            // which getFileUri relies on when it concatenates paths; a name with no dot makes
            // substring(-1) throw StringIndexOutOfBoundsException.
            return "/" + hex + fileName.substring(fileName.lastIndexOf("."));

        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Returns null without creating the directory when canWriteFile reports under 25 MB free. The
     * space checked is the internal data partition, not the /sdcard location the returned file
     * points to, and the file itself is not created here.
     */
    public static File file(Context context, String fileName) throws Exception {
        if (canWriteFile()) {
            File dir = getDirectoryPath(context);
            return new File(dir.getAbsolutePath(), getMD5Name(fileName));
        } else return null;
    }

    public static boolean writeFile(Context context, String fileName, InputStream inputStream) throws Exception {
        // Any failure is reported as false rather than thrown, including a hashing error or a read
        // error (toByteArray then returns null and write(null) throws NullPointerException). The
        // whole stream is buffered in memory before writing, and the input stream is left open for
        // the caller to close.
        try {
            File dir = getDirectoryPath(context);
            File file = new File(dir.getAbsolutePath(), getMD5Name(fileName));
            FileOutputStream stream = new FileOutputStream(file);
            try {
                stream.write(toByteArray(inputStream));
            } finally {
                stream.close();
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Unlike the stream overload, failures propagate as exceptions, so this either returns true or
     * throws; an existing file with the same hashed name is overwritten.
     */
    public static boolean writeFile(Context context, String fileName, byte[] byteData) throws Exception {
        File dir = getDirectoryPath(context);
        File file = new File(dir.getAbsolutePath(), getMD5Name(fileName));
        FileOutputStream fos = new FileOutputStream(file);
        fos.write(byteData);
        fos.close();
        return true;
    }

    public static byte[] ReadFile(Context context, String fileName) throws Exception {
        // get the path to sdcard
        File dir = getDirectoryPath(context);
        File input = new File(dir.getAbsolutePath(), getMD5Name(fileName));
        int size = (int) input.length();
        // a zero-length buffer would make read() return 0 forever
        byte[] bytes = new byte[Math.max(size, 1)];

        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        int nRead;

        // A missing hashed file has length 0, which made the buffer size 1, and then fails here
        // with FileNotFoundException.
        FileInputStream fis = new FileInputStream(input);

        try {
            // The buffer is sized to the file, so an unchanged file usually needs one read before
            // -1; the loop still collects any extra bytes if the file grew after its length was
            // taken.
            while ((nRead = fis.read(bytes)) != -1) {
                buffer.write(bytes, 0, nRead);
            }
        } finally {
            fis.close();
        }

        buffer.close();

        byte[] byteArray = buffer.toByteArray();
        return byteArray;
    }

    public static Uri getFileUri(Context context, String fileName) throws Exception {
        // Builds the path by string concatenation, which works only because getMD5Name returns a
        // leading "/"; returns null rather than a Uri when nothing has been written under that
        // name yet.
        File file = new File(getDirectoryPath(context).getAbsolutePath() + getMD5Name(fileName));
        if (file.exists())
            return Uri.fromFile(file);
        return null;
    }

    /**
     * Empties the tree recursively: files at every level are deleted, but the directories
     * themselves, including dir, remain. The result is always true even if deletes fail, and a
     * null or missing dir is a no-op.
     */
    public static boolean deleteDirectoryFiles(File dir) {
        if (dir != null && dir.exists()) {
            File[] listFiles = dir.listFiles();
            if (listFiles != null) {
                for (int i = 0; i < listFiles.length; i++) {
                    if (listFiles[i].isDirectory()) {
                        deleteDirectoryFiles(listFiles[i]);
                    } else {
                        listFiles[i].delete();
                    }
                }
            }
        }
        return true;
    }

    /**
     * Deletes only files directly in dir whose names start with name; subdirectories and their
     * contents are skipped. dir must be non-null, and the result is always true.
     */
    public static boolean deleteDirectoryFilesStartWith(File dir, String name) {
        if (dir.exists()) {
            File[] listFiles = dir.listFiles();
            if (listFiles != null) {
                for (int i = 0; i < listFiles.length; i++) {
                    if (!listFiles[i].isDirectory()) {
                        if (listFiles[i].getName().startsWith(name))
                            listFiles[i].delete();
                    }
                }
            }
        }
        return true;
    }

    /**
     * Works like deleteDirectoryFilesStartWith but matches the suffix, so ".mp4" removes every
     * top-level MP4; any exception, including one from a null dir, is swallowed and true is still
     * returned.
     */
    public static boolean deleteDirectoryFilesEndWith(File dir, String name) {
        try {
            if (dir.exists()) {
                File[] listFiles = dir.listFiles();
                if (listFiles != null) {
                    for (File f : listFiles) {
                        if (!f.isDirectory()) {
                            if (f.getName().endsWith(name))
                                f.delete();
                        }
                    }
                }
            }
        } catch (Exception ex) {
        }
        return true;
    }

    public static long getAvailableInternalMemorySize() {
        File path = Environment.getDataDirectory();
        StatFs stat = new StatFs(path.getPath());
        long blockSize = stat.getBlockSize();
        long availableBlocks = stat.getAvailableBlocks();
        // Both counts are held in long before multiplying, so large volumes stay in range:
        // 4,096-byte blocks times 6,400 free blocks gives 26,214,400 bytes, exactly 25 MB.
        return availableBlocks * blockSize;
    }

    /**
     * Returns whether at least 25 MB of internal storage is free.
     */
    public static boolean canWriteFile() {
        int mb = 1024 * 1024;
        // Integer division truncates, so 26,214,399 free bytes gives 24 and returns false; the
        // threshold is met only from 26,214,400 bytes.
        return FileUtility.getAvailableInternalMemorySize() / mb >= 25;
    }

    /**
     * Divides by 1024 at most twice, truncating each time, then appends "", "KB" or "MB" with no
     * space, so plain bytes carry no unit; 5,000,000 becomes 4,882 and then 4, giving "4MB".
     */
    public static String formatSize(long v) {
        String[] z = new String[]{"", "KB", "MB"};
        int n = 0;
        // n stops at the last unit, so a gigabyte or more stays in MB: 3,000,000,000 becomes 2,861
        // and prints "2,861MB".
        while (v >= 1024 && n < z.length - 1) {
            v /= 1024;
            n++;
        }
        StringBuilder stringBuilder = new StringBuilder(Long.toString(v));
        // Commas are inserted every three digits counting from the right, at the rightmost
        // position first so earlier indices stay valid; a builder holding 1234567 becomes
        // "1234,567" and then "1,234,567".
        int ii = stringBuilder.length() - 3;
        while (ii > 0) {
            stringBuilder.insert(ii, ',');
            ii -= 3;
        }
        return stringBuilder.toString() + z[n];
    }

    /**
     * Reads to the end of the stream in 16 KB chunks and returns all the bytes; any read error
     * yields null instead of an exception, and the stream is not closed here.
     */
    public static byte[] toByteArray(InputStream inputStream) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        byte[] buffer = new byte[16384]; // 16k
        int n;
        try {
            while ((n = inputStream.read(buffer, 0, buffer.length)) != -1) output.write(buffer, 0, n);
            output.flush();
            return output.toByteArray();
        } catch (Exception ex) {
            return null;
        }
    }

    public static File getLipSyncFinalMergedVideo(Context context, String ProjectToken) {
        // The "/"-prefixed child still resolves under the parent, ending in
        // FinalVideo/output-finalFile.mp4; getLipSyncFinalVideo uses the same name in the project
        // root instead.
        return new File(getLipSyncFinalProjectDir(context, ProjectToken).getAbsolutePath(), "/output-finalFile.mp4");
    }

    public static File getLipSyncFinalVideo(Context context, String ProjectToken) {
        return new File(getLipSyncProjectDir(context, ProjectToken).getAbsolutePath(), "/output-finalFile.mp4");
    }

    public static File getLipSyncRecordedVideo(Context context, String projectToken) {
        return new File(getLipSyncProjectDir(context, projectToken).getAbsolutePath(), "/record.mp4");
    }

    public static File getTempLipSyncRecordedVideo(Context context, String projectToken, int partNumber) {
        // Each recorded part gets its own numbered file, so part 2 is tempVideos/record2.mp4.
        return new File(getTempLipSyncProjectDir(context, projectToken).getAbsolutePath(), "/record" + partNumber + ".mp4");
    }

    public static File getTempLipSyncProjectDir(Context context, String projectToken) {
        File libSyncDir = new File(getProjectsDir(context), "/lipSync/userSound/" + projectToken + "/tempVideos/");
        // exists() short-circuits, so mkdirs runs only for a missing directory; null comes back
        // only when creation fails.
        if ((libSyncDir.exists() || libSyncDir.mkdirs())) {
            return libSyncDir;
        }
        return null;
    }

    public static File getTempKaraokeAudiosDir(Context context, String projectToken) {
        // Numbered audio parts from getTempMp3KaraokeRecordingAudio are kept here, beside the
        // tempVideos directory of the same token.
        File kaToDir = new File(getProjectsDir(context), "/karaoke/userSound/" + projectToken + "/tempAudios/");
        if ((kaToDir.exists() || kaToDir.mkdirs())) {
            return kaToDir;
        }
        return null;
    }


    public static File getTempKaraokeVideosDir(Context context, String projectToken) {
        File kaToDir = new File(getProjectsDir(context), "/karaoke/userSound/" + projectToken + "/tempVideos/");
        if ((kaToDir.exists() || kaToDir.mkdirs())) {
            return kaToDir;
        }
        return null;
    }

    public static File getLipSyncProjectDir(Context context, String projectToken) {
        // Root of one lip-sync project; FinalVideo and tempVideos are created beneath it, and
        // getLipSyncOfflineProjects lists these token directories.
        File libSyncDir = new File(getProjectsDir(context), "/lipSync/userSound/" + projectToken);
        if ((libSyncDir.exists() || libSyncDir.mkdirs())) {
            return libSyncDir;
        }
        return null;
    }

    public static File getLipSyncFinalProjectDir(Context context, String projectToken) {
        File libSyncDir = new File(getProjectsDir(context), "/lipSync/userSound/" + projectToken + "/FinalVideo");
        if ((libSyncDir.exists() || libSyncDir.mkdirs())) {
            return libSyncDir;
        }
        return null;
    }


    public static File getKaraokeFinalProjectDir(Context context, String projectToken) {
        File kaDir = new File(getProjectsDir(context), "/karaoke/userSound/" + projectToken + "/FinalFiles");
        if ((kaDir.exists() || kaDir.mkdirs())) {
            return kaDir;
        }
        return null;
    }


    public static File getLipSyncAudioFile(Context context, String projectToken) {
        // Audio, singer audio, photo and JSON assets come from the serverData tree, while
        // recordings and outputs live under userSound with the same token.
        return new File(getLipSyncServerDir(context, projectToken).getAbsolutePath(), "/audio.mp3");
    }

    public static File getLipSyncM4AAudioFile(Context context, String projectToken) {
        return new File(getLipSyncProjectDir(context, projectToken).getAbsolutePath(), "/audio.m4a");
    }

    public static File getLipSyncPCMAudioFile(Context context, String projectToken) {
        return new File(getLipSyncProjectDir(context, projectToken).getAbsolutePath(), "/audio.pcm");
    }


    /**
     * Lip-sync singer audio uses .m4a, whereas the karaoke singer audio uses .mp3.
     */
    public static File getLipSyncSingerAudioFile(Context context, String projectToken) {
        return new File(getLipSyncServerDir(context, projectToken).getAbsolutePath(), "/singer_audio.m4a");
    }

    public static File getLipSyncPhotoFile(Context context, String projectToken) {
        return new File(getLipSyncServerDir(context, projectToken).getAbsolutePath(), "/photo.png");
    }

    public static File getLipSyncJsonFile(Context context, String projectToken) {
        return new File(getLipSyncServerDir(context, projectToken).getAbsolutePath(), "/lipSync.json");
    }

    public static File getLipSyncProjectJsonFile(Context context, String projectToken) {
        // Same file name as getLipSyncJsonFile, but in the userSound project directory instead of
        // serverData.
        return new File(getLipSyncProjectDir(context, projectToken).getAbsolutePath(), "/lipSync.json");
    }

    public static File getLipSyncServerDir(Context context, String projectToken) {
        File serverDir = new File(getProjectsDir(context), "/lipSync/serverData/" + projectToken);
        if ((serverDir.exists() || serverDir.mkdirs())) {
            return serverDir;
        }
        return null;
    }


    public static File getHomeDataDirectory(Context context) {
        File dir = new File(getProjectsDir(context), "homeData");
        if ((dir.exists() || dir.mkdirs())) {
            return dir;
        }
        return null;
    }

    public static File getUserDataDirectory(Context context) {
        // Uses the app's internal files directory rather than getProjectsDir, so the user profile
        // and payment JSON files live in internal storage.
        File dir = new File(context.getFilesDir().getPath());
        if ((dir.exists() || dir.mkdirs())) {
            return dir;
        }
        return null;
    }

    ///////
    //Karaoke
    ////////

    public static File getKaraokeFinalMergedVideoFile(Context context, String projectToken) {
        // Final merged outputs sit in the FinalFiles subdirectory that getOfflineKaraokeProjects
        // checks; getKaraokeFinalVideoFile uses the same name in the project root.
        return new File(getKaraokeFinalProjectDir(context, projectToken).getAbsolutePath(), "/output-finalFile.mp4");
    }

    public static File getKaraokeFinalMergedAudioFile(Context context, String projectToken) {
        return new File(getKaraokeFinalProjectDir(context, projectToken).getAbsolutePath(), "/output-merg.mp3");
    }

    public static File getKaraokeFinalVideoFile(Context context, String projectToken) {
        return new File(getKaraokeProjectDir(context, projectToken).getAbsolutePath(), "/output-finalFile.mp4");
    }

    public static File getKaraokeFinalAudioFile(Context context, String projectToken) {
        return new File(getKaraokeProjectDir(context, projectToken).getAbsolutePath(), "/output-merg.mp3");
    }

    public static File getKaraokeMixedAudioFile(Context context, String projectToken) {
        // The raw PCM files (mixed, recorded and decoded audio) share the project directory with
        // the MP3 and MP4 outputs and are told apart only by file name.
        return new File(getKaraokeProjectDir(context, projectToken).getAbsolutePath(), "/audio_mixed.pcm");
    }

    public static File getKaraokeRecordingAudio(Context context, String projectToken) {
        return new File(getKaraokeProjectDir(context, projectToken).getAbsolutePath(), "/record.pcm");
    }

    public static File getMp3KaraokeRecordingAudio(Context context, String projectToken) {
        return new File(getKaraokeProjectDir(context, projectToken).getAbsolutePath(), "/record.mp3");
    }

    public static File getTempMp3KaraokeRecordingAudio(Context context, String projectToken, int partNumber) {
        // Part numbers make separate files, so part 3 is tempAudios/record3.mp3.
        return new File(getTempKaraokeAudiosDir(context, projectToken).getAbsolutePath(), "/record" + partNumber + ".mp3");
    }

    public static File getTempkaraokeRecordedVideo(Context context, String projectToken, int partNumber) {
        return new File(getTempKaraokeVideosDir(context, projectToken).getAbsolutePath(), "/record" + partNumber + ".mp4");
    }


    public static File getKaraokeRecordedVideo(Context context, String projectToken) {
        return new File(getKaraokeProjectDir(context, projectToken).getAbsolutePath(), "/record.mp4");
    }

    public static File getKaraokeDecodedAudioFile(Context context, String projectToken) {
        return new File(getKaraokeProjectDir(context, projectToken).getAbsolutePath(), "/audio.pcm");
    }

    public static File getKaraokeJsonFile(Context context, String projectToken) {
        return new File(getKaraokeServerDir(context, projectToken).getAbsolutePath(), "/karaoke.json");
    }

    public static File getKaraokeProjectJsonFile(Context context, String projectToken) {
        return new File(getKaraokeProjectDir(context, projectToken).getAbsolutePath(), "/karaoke.json");
    }

    public static File getKaraokeProjectDir(Context context, String projectToken) {
        File kaDir = new File(getProjectsDir(context), "/karaoke/userSound/" + projectToken);
        if ((kaDir.exists() || kaDir.mkdirs())) {
            return kaDir;
        }
        return null;
    }

    public static File getKaraokeAudioFile(Context context, String projectToken) {
        return new File(getKaraokeServerDir(context, projectToken).getAbsolutePath(), "/audio.mp3");
    }

    public static File getKaraokeSingerAudioFile(Context context, String projectToken) {
        return new File(getKaraokeServerDir(context, projectToken).getAbsolutePath(), "/singer_audio.mp3");
    }

    public static File getKaraokePhotoFile(Context context, String projectToken) {
        return new File(getKaraokeServerDir(context, projectToken).getAbsolutePath(), "/photo.png");
    }

    public static File getKaraokeServerDir(Context context, String projectToken) {
        // getOfflineKaraokeProjects scans only userSound, so nothing in this serverData tree is
        // listed as an offline project.
        File serverDir = new File(getProjectsDir(context), "/karaoke/serverData/" + projectToken);
        if ((serverDir.exists() || serverDir.mkdirs())) {
            return serverDir;
        }
        return null;
    }


    /**
     * A token is listed when its userSound directory has an entry whose name contains "FinalFiles"
     * and FinalFiles holds output-merg.mp3 or output-finalFile.mp4. A missing userSound directory
     * gives an empty array, and the order follows File.list, which defines none.
     */
    public static String[] getOfflineKaraokeProjects(Context context) {

        File karaokeDir = new File(getProjectsDir(context), "/karaoke/userSound");

        String[] offlineTokens = karaokeDir.list();
        if (offlineTokens == null)
            return new String[0];
        List<String> tokens = new ArrayList<>();

        for (int ii = 0; ii < karaokeDir.list().length; ii++) {
            File dir = new File(getProjectsDir(context), "/karaoke/userSound/" + karaokeDir.list()[ii]);
            String[] dirFiles = dir.list();

            for (String file : dirFiles) {

                if (file.contains("FinalFiles")) {

                    // read Video only file from the final dir
                    File videoOnlyFile = new File(getProjectsDir(context), "/karaoke/userSound/" + karaokeDir.list()[ii] + "/FinalFiles/output-finalFile.mp4");
                    // read audioOnly file from final dir
                    File audioFile = new File(getProjectsDir(context), "/karaoke/userSound/" + karaokeDir.list()[ii] + "/FinalFiles/output-merg.mp3");

                    // Both branches add the same token, so either file is enough; the contains
                    // check stops a token from being added twice.
                    if (audioFile.exists()) {
                        // if audio file exists add it to tokens
                        if (!tokens.contains(karaokeDir.list()[ii]))
                            tokens.add(karaokeDir.list()[ii]);
                    } else {
                        if (videoOnlyFile.exists()) {
                            if (!tokens.contains(karaokeDir.list()[ii]))
                                // if audio file does not exist but video file does , add it to tokens
                                tokens.add(karaokeDir.list()[ii]);
                        }
                    }
                }
            }
        }

        // Copies the collected tokens into an array, keeping the order in which they were found.
        String[] finalOfflineProjectsArray = new String[tokens.size()];
        for (int ii = 0; ii < finalOfflineProjectsArray.length; ii++) {
            finalOfflineProjectsArray[ii] = tokens.get(ii);
        }


        return finalOfflineProjectsArray;
    }

    /**
     * A token qualifies only when FinalVideo/output-finalFile.mp4 exists; unlike the karaoke
     * listing, no audio-only output counts.
     */
    public static String[] getLipSyncOfflineProjects(Context context) {
        File karaokeDir = new File(getProjectsDir(context), "/lipSync/userSound/");

        String[] offlineTokens = karaokeDir.list();
        if (offlineTokens == null)
            return new String[0];
        List<String> tokens = new ArrayList<>();

        for (int ii = 0; ii < karaokeDir.list().length; ii++) {
            File dir = new File(getProjectsDir(context), "/lipSync/userSound/" + karaokeDir.list()[ii]);
            String[] dirFiles = dir.list();

            for (String file : dirFiles) {

                if (file.contains("FinalVideo") && new File(getProjectsDir(context), "/lipSync/userSound/" + karaokeDir.list()[ii] + "/FinalVideo/output-finalFile.mp4").exists()) {
                    // dir.getName() is the listed entry itself, so the result holds token names,
                    // not paths.
                    tokens.add(dir.getName());
                }
            }
        }

        String[] finalOfflineProjectsArray = new String[tokens.size()];
        for (int ii = 0; ii < finalOfflineProjectsArray.length; ii++) {
            finalOfflineProjectsArray[ii] = tokens.get(ii);
        }


        return finalOfflineProjectsArray;
    }


    public static File getProjectsDir(Context context) {
        // getExternalFilesDir returns null when shared storage is unavailable, and that null is
        // passed back; callers then run new File(null, child), which yields the child alone, such
        // as an absolute "/karaoke/userSound/..." path. Null is also returned when mkdirs fails.
        File projectsDir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        if ((projectsDir == null || projectsDir.exists() || projectsDir.mkdirs())) {
            return projectsDir;
        }
        return null;
    }


    public static SingingEntity readSingingEntity(File karaokeJsonFile) {

        try {
            BufferedReader br;
            // Lines are joined without separators, which JSON tolerates between tokens; a missing
            // file or any read or parse error is printed, and null is returned.
            br = new BufferedReader(new InputStreamReader(new FileInputStream(karaokeJsonFile)));
            StringBuffer buffer = new StringBuffer();
            String line = null;

            while ((line = br.readLine()) != null) {
                buffer.append(line);
            }
            br.close();
            Gson gson = new Gson();
            return gson.fromJson(buffer.toString(), SingingEntity.class);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        } catch (Exception exc) {
            exc.printStackTrace();
            return null;
        }

    }

    public static boolean renameDir(File projectsDir, String deletedTempId) {
        // The new name is a sibling in the same parent directory, and the boolean is
        // File.renameTo's result, false when the rename does not happen.
        File newName = new File(projectsDir.getParentFile().getAbsolutePath(), deletedTempId);
        return projectsDir.renameTo(newName);
    }

    public static File getHomeDataJsonFile(Context context) {
        // If getHomeDataDirectory returns null, "/homedata.json" is taken on its own as an
        // absolute path.
        return new File(getHomeDataDirectory(context), "/homedata.json");
    }

    public static File getUserProfileJsonFile(Context context) {
        return new File(getUserDataDirectory(context), "/User.json");
    }

    public static File getUserPaymentFailObjectJsonFile(Context context) {
        return new File(getUserDataDirectory(context), "/PaymentObj.json");
    }

    public static OperationResult<HomeData> readHomeDataJsonFile(File homeDataJsonFile) {
        try {
            BufferedReader br;
            br = new BufferedReader(new InputStreamReader(new FileInputStream(homeDataJsonFile)));
            StringBuffer buffer = new StringBuffer();
            String line;

            while ((line = br.readLine()) != null) {
                buffer.append(line);
            }
            br.close();

            Gson gson = new Gson();
            // The anonymous TypeToken subclass keeps the generic argument, so Gson builds the
            // HomeData inside OperationResult instead of losing that type to erasure.
            Type type = new TypeToken<OperationResult<HomeData>>() {
            }.getType();

            // Trimming plus a lenient JsonReader let slightly malformed content still parse; any
            // failure in reading or parsing returns null.
            JsonReader reader = new JsonReader(new StringReader(buffer.toString().trim()));
            reader.setLenient(true);

            return gson.fromJson(reader, type);
        } catch (Exception ex) {
            return null;
        }
    }


    public static void moveFile(String sourceDir, String fileName, String distDir) {
        try {
            // Paths are joined by plain concatenation, so sourceDir and distDir must end with a
            // separator: "/a/" + "x.mp3" works, while "/a" + "x.mp3" reads "/ax.mp3".
            File dest = new File(distDir);
            if (!dest.exists()) {
                dest.mkdirs();
            }

            InputStream in = new FileInputStream(sourceDir + fileName);
            OutputStream out = new FileOutputStream(distDir + fileName);

            byte[] buffer = new byte[1024];
            int read;

            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            in.close();

            // write the output file
            out.flush();
            out.close();

            // delete the original file
            new File(sourceDir + fileName).delete();
        } catch (FileNotFoundException fnfe1) {
            Log.e("tag", fnfe1.getMessage());
        } catch (Exception e) {
            Log.e("tag", e.getMessage());
        }
    }
}
