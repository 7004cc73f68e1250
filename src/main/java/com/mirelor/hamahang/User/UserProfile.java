/*
 * Reads and writes the user's profile and a payment-failure record as JSON files through Gson,
 * with file locations supplied by FileUtility. It also derives the remaining subscription time and
 * a Persian-calendar expiry date from the user row in the database. readJson reads text from an
 * app asset instead of a file. Read failures are printed and return null, and write failures are
 * printed and dropped, so callers must check for null rather than catch exceptions.
 */
package com.mirelor.hamahang.User;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.stream.JsonReader;
import com.mirelor.hamahang.database.Function.DBFunUserProfile;
import com.mirelor.hamahang.entities.User;
import com.mirelor.hamahang.entities.payment.PaymentFailObject;
import com.mirelor.hamahang.utils.FileUtility;
import com.mirelor.hamahang.utils.PersianCalendar;
import com.mirelor.hamahang.utils.StringUtils;

import java.io.BufferedReader;
import java.io.EOFException;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.StringReader;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class UserProfile {

    Context context;
    final static String userfilePath = "/data/data/com.mirelor.hamahang/files/User.json";

    public UserProfile(Context context) {
        this.context = context;
    }


    /**
     * Re-serializes the profile read from the JSON file; if that read returns null, Gson produces
     * the text "null".
     */
    public String getUserObjectString() throws IOException {
        User userObject = getTestUserObject();
        Gson gson = new Gson();
        return gson.toJson(userObject);
    }


    /**
     * Parses the expiry date in the default time zone and returns the milliseconds left until it.
     * For example, an expiry one hour ahead gives 3,600,000. A missing, past or unparsable date
     * gives 0.
     */
    public static long getRemaindingMilliseconds(Context context) {
        DBFunUserProfile dbFunUserProfile = new DBFunUserProfile();
        User user = dbFunUserProfile.getUserData();
        long result = 0;
        try {
            if (user.getExpirationDate() != null) {
                DateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS");
                Date date = format.parse(user.getExpirationDate());
                long remaindingMilliseconds = date.getTime() - System.currentTimeMillis();
                // A negative difference means the expiry date has passed, so the result stays 0.
                if (remaindingMilliseconds > 0) {
                    result = remaindingMilliseconds;
                }
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return result;


    }

    public static String getPersianExpirationDate(Context context) {
        String persianDate = null;
        DBFunUserProfile dbFunUserProfile = new DBFunUserProfile();
        try {
            DateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS");
            PersianCalendar pcal;
            // Each getUserData call does its own database read.
            if (dbFunUserProfile.getUserData().getExpirationDate() != null) {
                pcal = new PersianCalendar(format.parse(dbFunUserProfile.getUserData().getExpirationDate()).getTime());
                // The expiry instant seeds a PersianCalendar, whose short date is then given
                // Persian digits on return.
                persianDate = pcal.getPersianShortDate(); //1393/06/28
            }
        } catch (ParseException e) {
            e.printStackTrace();
            // On a parse failure, the current date-time text from StringUtils is shown instead of
            // an expiry date.
            persianDate = StringUtils.getCurrentDateTime();
        }
        return StringUtils.enNums2Fa(persianDate);
    }


    /**
     * Reads a text asset line by line and concatenates the lines without line breaks. If an
     * IOException occurs, whatever was read so far is returned, possibly an empty string.
     */
    public static String readJson(Context context, String fileName) {

        StringBuffer json = new StringBuffer();
        String line = null;
        BufferedReader br = null;

        try {

            br = new BufferedReader(new InputStreamReader(context.getAssets().open(fileName)));

            while ((line = br.readLine()) != null) {

                json.append(line);
            }

        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // the asset may have failed to open
            if (br != null) {
                try {
                    br.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return json.toString();
    }

    public User getTestUserObject() {
        BufferedReader bufferedReader = null;

        try {
            // The profile file is read fully, trimmed of surrounding whitespace, and parsed in
            // lenient mode so Gson accepts slightly malformed JSON.
            bufferedReader = new BufferedReader(new InputStreamReader(new FileInputStream(FileUtility.getUserProfileJsonFile(context))));
            StringBuilder sb = new StringBuilder();
            String line;
            while ((line = bufferedReader.readLine()) != null) {
                sb.append(line);
            }
            Gson gson = new Gson();
            JsonReader reader = new JsonReader(new StringReader(sb.toString().trim()));
            reader.setLenient(true);
            return gson.fromJson(reader, User.class);
        } catch (EOFException e) {
            return null;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            // The reader is closed whether parsing succeeded or failed.
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public void writeTestUserProfile(User user) {
        Gson gson = new Gson();
        String jsonString = gson.toJson(user);
        OutputStreamWriter osw;
        try {
            // FileOutputStream replaces any earlier profile rather than appending to it.
            osw = new OutputStreamWriter(new FileOutputStream(FileUtility.getUserProfileJsonFile(context)));
            osw.write(jsonString);
            // Closing flushes the writer's buffer; until then the JSON may not have reached the
            // file.
            osw.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public PaymentFailObject getPaymentFailObject() {
        BufferedReader bufferedReader;

        try {
            // Follows the same pattern as the profile read, but has no separate EOF branch: any
            // IOException, including a missing file, yields null.
            bufferedReader = new BufferedReader(new InputStreamReader(new FileInputStream(FileUtility.getUserPaymentFailObjectJsonFile(context))));
            StringBuffer sb = new StringBuffer();
            String line;
            while ((line = bufferedReader.readLine()) != null) {
                sb.append(line);
            }
            Gson gson = new Gson();
            JsonReader reader = new JsonReader(new StringReader(sb.toString().trim()));
            reader.setLenient(true);
            return gson.fromJson(reader, PaymentFailObject.class);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    public void writePaymentFailObject(PaymentFailObject paymentFailObject) {
        Gson gson = new Gson();
        String jsonString = gson.toJson(paymentFailObject);
        OutputStreamWriter osw;
        try {
            // Overwrites the payment-failure file with the new JSON; errors are only printed.
            osw = new OutputStreamWriter(new FileOutputStream(FileUtility.getUserPaymentFailObjectJsonFile(context)));
            osw.write(jsonString);
            osw.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
