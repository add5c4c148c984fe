/*
 * Sends files as multipart POST requests through a Retrofit interface built from ApiClient, and
 * reports progress, errors and JSON replies through FileUploaderCallback. uploadFile sends one
 * request that carries the constructor's string parameters plus the first file. uploadFiles sends
 * each file in its own request, one after another, and starts the next from the previous reply
 * through uploadNext. PRRequestBody streams a file in 2048-byte chunks and posts a ProgressUpdater
 * to the main thread for each chunk, which turns bytes sent into per-file and overall percentages.
 * The byte counters, the index and the responses array are shared instance fields, so one upload
 * runs at a time per instance.
 */
package com.melveria.bluecanvasuserapp2.controller.task;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.JsonElement;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import okio.BufferedSink;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.http.Header;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.PartMap;
import retrofit2.http.Url;

public class FileUploader {
    /**
     * Index of the file now being sent by uploadFiles; -1 means none has started, so uploadNext
     * adds no finished file's length on its first call.
     */
    public int uploadIndex = -1;
    /**
     * Passed unchanged to every onProgressUpdate so the caller can tell uploaders apart.
     */
    public int fileNumber = 0;
    public FileUploaderCallback fileUploaderCallback;
    private File[] files;
    private String uploadURL = "";
    private String filekey ="";
    private String auth_token="";
    /**
     * Holds one slot per file, filled at that file's index with the JSON reply text, or with an
     * empty string when the response was not successful.
     */
    private String []responses;
    private HashMap<String, RequestBody> map;
    /**
     * Sum of all file lengths, used as the divisor for overall progress.
     */
    private long totalFileLength = 0;
    /**
     * Bytes of files already finished; ProgressUpdater adds the current file's sent bytes to it.
     */
    private long totalFileUploaded = 0;
    private UploadInterface uploadInterface;

    public FileUploader(){
        uploadInterface = ApiClient.getClient().create(UploadInterface.class);
    }


    /**
     * Wraps each parameter value as a multipart text part under its key and keeps at most one
     * file; with a null path no file is set, and uploadFile then sends only the parameters.
     */
    public FileUploader(HashMap<String, String> params,String filekey,String filePath,int fileNumber)
    {
        uploadInterface = ApiClient.getClient().create(UploadInterface.class);
        map = new HashMap<>();
        for (HashMap.Entry<String, String> entry : params.entrySet()) {
            RequestBody requestBody = createPartFromString(entry.getValue());
            map.put(entry.getKey(), requestBody);
        }

        if(filePath!=null)
        {
            files  = new File[1];
            files[0] = new File(filePath);
        }

        this.filekey=filekey;
        this.fileNumber = fileNumber;
    }


    private RequestBody createPartFromString(String descriptionString) {
        return RequestBody.create(MediaType.parse("multipart/form-data"), descriptionString);
    }

    /**
     * Runs once at the start and again after each reply. It credits the finished file's length to
     * totalFileUploaded, moves to the next index, and then either starts that upload or hands all
     * responses to onComplete once the index passes the end. An empty array goes straight to
     * onComplete.
     */
    private void uploadNext(){
        if(files.length >0) {
            if (uploadIndex != -1)
                totalFileUploaded += files[uploadIndex].length();
            uploadIndex++;

            if (uploadIndex < files.length)
                uploadSingleFile(uploadIndex);
            else
                fileUploaderCallback.onComplete(responses);
        }
        else
        {
            fileUploaderCallback.onComplete(responses);
        }
    }

    /**
     * Runs on the main thread and reads totalFileUploaded when it runs, not when it was posted.
     */
    private class ProgressUpdater implements Runnable {
        private long mUploaded;
        private long mTotal;
        public ProgressUpdater(long uploaded, long total) {
            mUploaded = uploaded;
            mTotal = total;
        }

        @Override
        public void run() {
            // Example: during a second file of 3000 bytes after a first of 1000, with 1024 bytes
            // already sent, progress is 1024*100/3000 = 34 and totalProgress is
            // (1000+1024)*100/4000 = 50.
            int progress = (int)(mUploaded*100/mTotal);
            int totalProgress = (int)((totalFileUploaded+mUploaded)*100/totalFileLength);
            fileUploaderCallback.onProgressUpdate(progress,totalProgress,fileNumber);
        }
    }

    public class PRRequestBody extends RequestBody {
        private File mFile;
        private static final int DEFAULT_BUFFER_SIZE = 2048;

        public PRRequestBody(File file) {
            mFile = file;
        }
        @Override
        public long contentLength() throws IOException {
            return mFile.length();
        }
        @Override
        public MediaType contentType() {
            return MediaType.parse("image/*");
        }
        @Override
        public void writeTo(BufferedSink sink) throws IOException {
            long fileLength = mFile.length();
            byte[] buffer = new byte[DEFAULT_BUFFER_SIZE];
            FileInputStream in = new FileInputStream(mFile);
            long uploaded = 0;
            try {
                int read;
                // Posting to the main looper runs the callback on the UI thread while this loop
                // stays on the network thread. Each post carries the bytes sent before the current
                // chunk, so the last report of a file stays below 100.
                Handler handler = new Handler(Looper.getMainLooper());
                while ((read = in.read(buffer)) != -1) {
                    handler.post(new ProgressUpdater(uploaded, fileLength));
                    uploaded += read;
                    sink.write(buffer, 0, read);
                }
            } finally {
                // Closes the file stream whether the loop ends normally or the sink throws.
                in.close();
            }
        }
    }

    public void uploadFile(String url,final FileUploaderCallback callback){
        this.fileUploaderCallback = callback;
        // Resets the shared state so that a second call on the same instance starts from zero.
        this.uploadIndex=-1;
        this.uploadURL= url;
        totalFileUploaded=0;
        totalFileLength=0;
        MultipartBody.Part body = null;


        if(files!=null) {
            responses = new String[files.length];
            for (int j = 0; j < files.length; j++) {
                totalFileLength += files[j].length();
            }
            // Only the first file is attached, even though totalFileLength counts every file.
            PRRequestBody requestFile = new PRRequestBody(files[0]);
            body = MultipartBody.Part.createFormData(filekey, files[0].getName(), requestFile);
        }
        else
        {
            responses = new String[1];
        }
        // map holds the constructor's parameters; body is null when no file was given.
        Call<JsonElement> uploadCall = uploadInterface.uploadFile(this.uploadURL, map, body);
        uploadCall.enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response2) {
                if(response2.isSuccessful()) {
                    JsonElement json = response2.body();
                    // Only slot 0 is written in this single-request path.
                    responses[0] =json.toString();
                }
                else {
                    responses[0] = "";
                }
                callback.onComplete(responses);
            }
            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
               callback.onError();
            }
        });
    }

    public void uploadFiles(String url,String key, File[] files, final FileUploaderCallback callback){
        uploadFiles(url,key,files,callback,"");
    }

    /**
     * Sets all the shared fields that uploadNext and uploadSingleFile read, then starts the chain;
     * an empty authToken sends no Authorization header.
     */
    public void uploadFiles(String url,String key, File[] files, final FileUploaderCallback callback, String authToken){
        this.fileUploaderCallback = callback;
        this.files = files;
        this.uploadIndex=-1;
        this.uploadURL= url;
        this.filekey= key;
        this.auth_token = authToken;
        totalFileUploaded=0;
        totalFileLength=0;
        uploadIndex=-1;
        responses = new String[files.length];
        for(int j =0;j<files.length;j++){
            totalFileLength+=files[j].length();
        }
        uploadNext();
    }


    private interface UploadInterface {
        @Multipart
        @POST
        Call<JsonElement> uploadFile(@Url String url, @PartMap Map<String, RequestBody> params, @Part MultipartBody.Part file);

        @Multipart
        @POST
        Call<JsonElement> uploadFile(@Url String url, @Part MultipartBody.Part file);

        @Multipart
        @POST
        Call<JsonElement> uploadFile(@Url String url, @Part MultipartBody.Part file, @Header("Authorization") String auth_token);
    }

    private void uploadSingleFile(final int index){
        // create RequestBody instance from file
        PRRequestBody requestFile = new PRRequestBody(files[index]);
        // MultipartBody.Part is used to send also the actual file name
        MultipartBody.Part body =MultipartBody.Part.createFormData(filekey, files[index].getName(), requestFile);
        Call<JsonElement> uploadCall;
        // An empty token selects the overload without an Authorization header.
        if (auth_token.isEmpty()) {
            uploadCall = uploadInterface.uploadFile(this.uploadURL, body);
        } else {
            uploadCall = uploadInterface.uploadFile(this.uploadURL, body, auth_token);
        }
        // finally, execute the request
        uploadCall.enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                if(response.isSuccessful()) {
                    JsonElement resultJson = response.body();
                    responses[index] = resultJson.toString();
                }
                else
                {
                    responses[index] ="";
                }
                // Starting the next upload only from this reply keeps the uploads strictly
                // sequential.
                uploadNext();
            }
            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                // A failure stops the chain: uploadNext is not called, so onComplete is not
                // reached for this run.
                fileUploaderCallback.onError();
            }
        });

    }

    public interface FileUploaderCallback{
        void onProgressUpdate(int fileProgress, int totalProgress,int fileNumber);
        void onError();
        void onComplete(String[] response);
    }

}
