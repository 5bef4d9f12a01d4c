/*
 * Sends a device token to a remote registration service on a background thread as a form POST that
 * also carries the app id, then reads the reply and parses it as JSON, logging it. Nothing is
 * handed back to the caller; the status code and parsed object stay in the task's fields.
 */
package ir.lormeto.Changecolorphoto.splashexit.token;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import ir.lormeto.Changecolorphoto.splashexit.parser.Utils;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class SendAppToken extends AsyncTask<String, Void, Void> {
    private String url_g = "http://token-service.example/service/store/register";
    int Scode;
    /**
     * Written by doInBackground; onPostExecute does not look at them.
     */
    Context context; InputStream in ; JSONObject jmainobj;

    public SendAppToken(Context context)
    {
        this.context=context;
    }
    @Override
    protected Void doInBackground(String... params) {
        // The token must be the first execute argument; this line is outside the try blocks below.
        String device_token=params[0];

        HttpClient httpclient = new DefaultHttpClient();
        HttpResponse response;
        HttpPost httppost = new HttpPost(url_g);

        try {
            List nameValuePairs = new ArrayList<>();
            nameValuePairs.add(new BasicNameValuePair("app_id", Utils.APP_ID));
            nameValuePairs.add(new BasicNameValuePair("device_token", device_token));
            httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
            response = httpclient.execute(httppost);

            // When building or sending the request throws, the error is logged and the reply is
            // never read.
            Scode = response.getStatusLine().getStatusCode();
        } catch (Exception e) {
            Log.e("Fail 1", e.toString());
            return null;
        }
        try {
            in = response.getEntity().getContent();
                /* Here we convert the stream data into string */
            BufferedReader reader = new BufferedReader(new InputStreamReader(in, "iso-8859-1"), 8);
            StringBuilder sb = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                sb.append(line);
                System.out.println(sb);
            }
            in.close();
                /* Here we parse the JSON format string to JSON object */
            jmainobj =  new JSONObject(sb.toString());
            Log.e("Token",""+jmainobj);
        }
        catch (Exception e) {
            return null;
        }return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
    }
}
