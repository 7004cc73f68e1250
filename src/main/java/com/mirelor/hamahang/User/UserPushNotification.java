/*
 * Stores one ArchivedPushNotification as JSON at a fixed absolute path, with Gson converting
 * between the object and its text. Reading returns null when the file cannot be read, and an empty
 * file also yields null from Gson. Writing overwrites the whole file and only prints I/O errors.
 */
package com.mirelor.hamahang.User;

import com.google.gson.Gson;
import com.mirelor.hamahang.entities.ArchivedPushNotification;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;

public class UserPushNotification {
    final static String pushNotificationFilePath = "/data/data/com.mirelor.hamahang/files/ArchivedPushNotification.json";

    public UserPushNotification() {
    }

    public ArchivedPushNotification getArchievedUserPushNotification() {
        // try-with-resources closes the reader on both success and failure.
        try (BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(new FileInputStream(new File(pushNotificationFilePath))))) {
            StringBuffer sb = new StringBuffer();
            String line;
            while ((line = bufferedReader.readLine()) != null) {
                // Lines are joined without breaks, which leaves the JSON structure intact.
                sb.append(line);
            }
            Gson gson = new Gson();
            return gson.fromJson(sb.toString(), ArchivedPushNotification.class);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    public void writeArcheievedPushNotifications(ArchivedPushNotification archivedPushNotification) {
        Gson gson = new Gson();
        OutputStreamWriter outputStreamWriter = null;
        String archivedpush = gson.toJson(archivedPushNotification);
        try {
            // Opening the stream truncates any earlier archive, so each write replaces it
            // completely.
            outputStreamWriter = new OutputStreamWriter(new FileOutputStream(pushNotificationFilePath));
            outputStreamWriter.write(archivedpush);
            outputStreamWriter.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Closes the writer when the write threw before the close in the try ran; a second
            // close after success has no effect.
            if (outputStreamWriter != null) {
                try {
                    outputStreamWriter.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
