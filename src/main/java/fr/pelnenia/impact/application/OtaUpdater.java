/*
 * Checks a web service for a newer build of this application and downloads that build with its
 * release note. The constructor turns the running version into the service's code form with
 * convertVersionName and picks the product name from a platform property. getVersion queries the
 * stable channel, and the Dev channel too if the beta setting is on, on a single background
 * thread; it keeps the response with the higher version and records the file and release-note
 * sizes from HEAD requests. Those stored sizes drive downloadVersion and downloadReleaseNote, so
 * the future from getVersion must complete before either download, and getTargetVersion maps a
 * code back to a readable version.
 */
package fr.pelnenia.impact.application;

import com.fasterxml.jackson.databind.ObjectMapper;

import fr.pelnenia.impact.util.VersionTools;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.URL;
import java.nio.channels.Channels;
import java.nio.channels.FileChannel;
import java.nio.channels.ReadableByteChannel;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;

import unnamed.Application2;

/**
 * This class is the OTA updater
 *
 */
public class OtaUpdater {
    /**
     * One shared worker thread, so concurrent getVersion calls queue and run one at a time, each
     * writing the size fields in turn.
     */
    private static final Executor OTA_EXECUTOR = Executors.newSingleThreadExecutor( (r)-> new Thread(r,"OTA Executor") );
    private final Application2            application;
    public  final String                verNumber;
    public  final String                productName;
    private final boolean               useBetaChannel;

    /**
     * Appended to productName to address the Dev channel queried when the beta setting is on.
     */
    private final String productDev   = "Dev";
    private final String [] products  = new String[] {
                                                      "Capture",
                                                      "CaptureEmbedded"
                                                     };

    private static final String webServiceUrl =   "https://product-updater.example/api/product/";
    /**
     * Query string; the converted version code is appended after its final '='.
     */
    private static final String updateKey =       "?code=FUNCTION_KEY_PLACEHOLDER&versionNumber=";

    /**
     * Connect and read timeout, in milliseconds, for the GET and HEAD requests.
     */
    public final int            msTimeout          = 5000;
    /**
     * Expected byte counts set by getVersion from HEAD requests; the download loops end only when
     * the file length equals these exactly, and at 0 they return at once with an empty file.
     */
    private long                versionSizeInBytes = 0;
    private long                releaseNoteSizeInBytes = 0;

    public OtaUpdater (Application2 application) {
        this.application=application;
        verNumber = convertVersionName(application.getAppProperties().getSoftwareVersion());
        useBetaChannel =  this.application.getAppProperties().isNetworkUpdateBetaChannel();
        // A true PC-target property selects the first product name and anything else selects the
        // second; the cast requires the node value to be a Boolean.
        productName = (boolean)application.getImpactModelFacade().getGlobalContext().getPlatformPropertyNodesProvider().getIsPCTargetNode().getValue()?products[0]:products[1];
    }

    /**
     * Encodes a version as major.minorB<code>T<tail>, where code 3 plus the hotfix number marks a
     * release and tail 100 marks a hotfix release. Traced with major 3 and minor 2: a release with
     * hotfix 1 gives 3.2B4T100, a plain release 3.2B3T0, beta build 2 with hotfix 1 3.2B4T2, and
     * alpha build 1 3.2B1T1.
     */
    public static String convertVersionName(String versionName){
        VersionTools.VersionId softwareVersionId = VersionTools.getSoftwareVersionId(versionName);
        StringBuilder str = new StringBuilder();
        boolean hasHotFix = false;
        int hotFix = 0;
        hotFix = softwareVersionId.getHotfix();
        hasHotFix = hotFix==0?false:true;

        str.append(softwareVersionId.getMajor());
        str.append(".");
        str.append(softwareVersionId.getMinor());
        str.append("B");

        if(softwareVersionId.isRelease()){
            str.append(Integer.toString(3+hotFix));
            str.append("T");
            if(hasHotFix){
                str.append(Integer.toString(100));
            }else{
                str.append(Integer.toString(0));
            }
        }else{
            // A pre-release hotfix also uses code 3 plus hotfix, with the build after T only for
            // beta; without a hotfix, alpha takes code 1, beta code 2, and any other category gets
            // no code digit.
            if(hasHotFix){
                str.append(Integer.toString(3+hotFix));
                str.append("T");
                if(softwareVersionId.getCategory() == VersionTools.CATEGORY_BETA){
                    str.append(softwareVersionId.getBuild());
                }
            }else{
                if(softwareVersionId.getCategory() == VersionTools.CATEGORY_ALPHA){
                    str.append("1");
                } else if(softwareVersionId.getCategory() == VersionTools.CATEGORY_BETA) {
                    str.append("2");
                }
                str.append("T");
                str.append(softwareVersionId.getBuild());
            }
        }
        return str.toString();
    }

    /**
     * Decodes the code form back to a readable version, reversing convertVersionName. Tracing
     * 3.2B4T100: splitting on B leaves 3.2 and 4T100, code 4 is at least 3 so hotfix 1 appends .1,
     * and tail 100 adds nothing, giving 3.2.1; 3.2B4T2 gives 3.2.1 b2 and 3.2B1T2 gives 3.2 a2.
     */
    public static String getTargetVersion(String strVer){
        if(strVer == null)
            return null;
        boolean isReleaseVer = false;
        int hotFix = 0;
        // Text without a B comes back unchanged, and a non-numeric code or tail makes parseInt
        // throw NumberFormatException.
        String[] versions = strVer.split("B");
        int build = 0;
        if(versions!= null && versions.length > 0){
            StringBuilder targetVersion = new StringBuilder();
            targetVersion.append(versions[0]);
            if(versions.length > 1){
                versions = versions[1].split("T");
                if(versions.length > 0){
                    int codeType = Integer.parseInt(versions[0]);
                    // Codes of 3 and above all mean a release, with the excess over 3 as the
                    // hotfix number.
                    if(codeType >= 3){
                        hotFix = codeType - 3;
                        codeType = 3;
                    }
                    switch(codeType){
                        case 1:
                            targetVersion.append(" ");
                            targetVersion.append("a");
                            break;
                        case 2:
                            targetVersion.append(" ");
                            targetVersion.append("b");
                            break;
                        case 3:
                            isReleaseVer = true;
                            if(hotFix > 0){
                                targetVersion.append(".");
                                targetVersion.append(Integer.toString(hotFix));
                            }
                            break;
                        default:
                            break;
                    }
                    if(versions.length > 1){
                        build = Integer.parseInt(versions[1]);
                        // Tails 0 and 100 add nothing; any other tail is a build number, prefixed
                        // with " b" when the code was 3 or more.
                        switch(build) {
                            case 0:
                            case 100:
                                break;
                            default:
                                if(isReleaseVer) {
                                    targetVersion.append(" ");
                                    targetVersion.append("b");
                                }
                                targetVersion.append(Integer.toString(build));
                                break;
                        }
                    }
                }
            }

            return targetVersion.toString();
        }

        return null;
    }

    /**
     * Runs both channel checks on OTA_EXECUTOR and returns at once; get on the future yields the
     * chosen response, which may be null. Failures of the version requests are swallowed, but a
     * failure in the size lookups escapes the task and surfaces from get as an ExecutionException.
     */
    public Future <OtaUpdaterResponse> getVersion () throws Exception {
        var ret = new FutureTask<OtaUpdaterResponse> ( () -> {
            OtaUpdaterResponse response = null;
            String trgVer = null;
            try {
                response = getVersion (OtaUpdater.webServiceUrl+this.productName+OtaUpdater.updateKey+this.verNumber);
            } catch (Exception ignored) {}
            // Sizes are stored before the beta check, so the stable response's sizes stand unless
            // the Dev response wins.
            if(response != null) {
                releaseNoteSizeInBytes = getReleaseNoteSizeInBytes(response);
                versionSizeInBytes = getVersionSizeInBytes(response);
                trgVer = getTargetVersion(response.getVersion());
            }

            OtaUpdaterResponse response2 = null;
            if(useBetaChannel){
                try {
                    response2 = getVersion (OtaUpdater.webServiceUrl+this.productName+this.productDev+OtaUpdater.updateKey+this.verNumber);
                } catch (Exception ignored) {}
                if(response2 != null){
                    String trgVerB = getTargetVersion(response2.getVersion());
                    long trgValB = 0;
                    long trgVal = 0;
                    // A missing version counts as 0, so a Dev response wins only when its value is
                    // strictly higher; ties keep the stable response.
                    if(trgVerB != null)
                        trgValB = VersionTools.getSoftwareVersionValue(trgVerB);
                    if(trgVer != null)
                        trgVal = VersionTools.getSoftwareVersionValue(trgVer);
                    if(trgValB > trgVal){
                        releaseNoteSizeInBytes = getReleaseNoteSizeInBytes(response2);
                        versionSizeInBytes = getVersionSizeInBytes(response2);
                        return response2;
                    }
                }
            }
            return response;
        });
        OTA_EXECUTOR.execute(ret);
        return ret;
    }

    /**
     * Issues one GET and maps the JSON body to OtaUpdaterResponse with Jackson; any status other
     * than 200 yields null rather than an error.
     */
    private OtaUpdaterResponse getVersion (String strUrl) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(strUrl).openConnection();
        connection.setRequestMethod("GET");
        connection.setReadTimeout(msTimeout);
        connection.setConnectTimeout(msTimeout);

        OtaUpdaterResponse response = null;
        int status = connection.getResponseCode();

        if (status == HttpURLConnection.HTTP_OK) {
            try (BufferedReader reader=new BufferedReader(new InputStreamReader(connection.getInputStream()))) {
                StringBuilder sb = new StringBuilder();
                String line;
                // readLine drops line breaks, which the JSON parsing does not need.
                while ((line=reader.readLine()) != null) {
                    sb.append(line);
                }
                ObjectMapper mapper = new ObjectMapper();
                response = mapper.readValue(sb.toString(), OtaUpdaterResponse.class);
            }
            catch (IOException ex) {
                throw new RuntimeException(ex);
            }
            finally {
                connection.getInputStream().close();
                connection.disconnect();
            }
        }
        else
            connection.disconnect();

        return response;
    }

    /**
     * Reads the download size from the Content-Length of a HEAD request; a non-200 status leaves
     * 0, and HttpURLConnection reports -1 when the header is absent.
     */
    public long getVersionSizeInBytes(OtaUpdaterResponse versionInfo) throws ProtocolException {
        HttpURLConnection connection = null;
        long result = 0;
        try {
            connection = (HttpURLConnection) new URL(versionInfo.getStorageURL()).openConnection();
            connection.setRequestMethod("HEAD");
            connection.setReadTimeout(msTimeout);
            connection.setConnectTimeout(msTimeout);
            if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                result = connection.getContentLengthLong();
                connection.getInputStream().close();
            }
        }
        catch (IOException ioe) {
            throw new RuntimeException(ioe);
        }
        finally {
            connection.disconnect();
        }
        return result;
    }

    public long getReleaseNoteSizeInBytes(OtaUpdaterResponse versionInfo) throws ProtocolException {
        // Without a release-note URL the size is 0 and no request is made.
        if ( versionInfo.getReleaseNoteUrl() == null )
            return 0;
        HttpURLConnection connection = null;
        long result = 0;
        try {
            connection = (HttpURLConnection) new URL(versionInfo.getReleaseNoteUrl()).openConnection();
            connection.setRequestMethod("HEAD");
            connection.setReadTimeout(msTimeout);
            connection.setConnectTimeout(msTimeout);
            if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                result = connection.getContentLengthLong();
                connection.getInputStream().close();
            }
        }
        catch (IOException ioe) {
            throw new RuntimeException(ioe);
        }
        finally {
            connection.disconnect();
        }
        return result;
    }

    /**
     * Takes the part of the storage URL after the product-updater/ segment and before any query
     * string, e.g. .../product-updater/pkg.zip?sig=x yields pkg.zip.
     */
    public String getTargetName (OtaUpdaterResponse versionInfo) {
        if (versionInfo == null)
            return null;
        String[] target =  new String(versionInfo.getStorageURL()).split("product-updater/");
        if(target != null && target.length > 0) {
            String [] t = target[1].split("\\?");
            if(t != null && t.length > 0)
                return t[0];
        }
        return null;
    }

    /**
     * Copies the release note into file on a helper thread while this thread polls the file length
     * about every millisecond until it equals releaseNoteSizeInBytes. Returns false if no URL is
     * set or on any error, including a failure on the helper thread or a stall.
     */
    public boolean downloadReleaseNote(File file, OtaUpdaterResponse versionInfo)  {
        if ( versionInfo.getReleaseNoteUrl() == null )
            return false;

        ReadableByteChannel inputStream = null;
        FileOutputStream    ofStream = null;
        FileChannel         stream = null;
        try {
            inputStream = Channels.newChannel(new URL(versionInfo.getReleaseNoteUrl()).openStream());
            // Opening without append truncates the file, so its length starts at 0 and counts only
            // bytes of this download.
            ofStream = new FileOutputStream(file, false);

            long currentFileSize  = file.length();
            long startWriting     = 0;
            long countToWrite     = this.releaseNoteSizeInBytes;
            stream     = ofStream.getChannel();
            StreamReader sreader = new StreamReader(inputStream, stream, startWriting, countToWrite);
            Thread t = new Thread(sreader);
            t.setName("Download release note file {"+file.getName()+"}");
            t.start();

            // A one-element array lets the handler, which runs on the helper thread, hand its
            // exception to the polling loop.
            RuntimeException [] streamReaderException = new RuntimeException[1];
            t.setUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
                @Override
                public void uncaughtException(Thread t1, Throwable e) {
                    streamReaderException[0] = new RuntimeException(e);
                }
            });

            long oldFileSize=0, newFileSize=0;
            // newFileSize counts polls, not bytes; after more than 5000 polls of at least 1 ms
            // each, any poll that sees no growth since the previous one ends the wait with a
            // timeout.
            while(currentFileSize != releaseNoteSizeInBytes) {
                Thread.sleep(1);
                newFileSize++;
                currentFileSize = file.length();
                if(streamReaderException[0] != null) {
                    ofStream.close();
                    throw streamReaderException[0];
                } else if(newFileSize > 5000 && currentFileSize == oldFileSize) {
                    ofStream.close();
                    throw new RuntimeException("Download release note timeout");
                }
                oldFileSize = currentFileSize;
            }
        } catch (Exception ioe) {
            return false;
        }
        finally {
            try {
                if(stream != null) {
                    // force(false) pushes the written content to storage before closing, without
                    // forcing metadata.
                    stream.force(false);
                    stream.close();
                }
                if(ofStream != null) {
                    ofStream.flush();
                    ofStream.close();
                }
            } catch (IOException ignored) { }
        }
        return true;
    }

    /**
     * Same scheme as downloadReleaseNote for the version file, but polling every 5 seconds,
     * treating any poll without growth as a timeout from the first one on, and throwing
     * RuntimeException instead of returning false.
     */
    public boolean downloadVersion(File file, OtaUpdaterResponse versionInfo)  {

        ReadableByteChannel inputStream = null;
        FileOutputStream    ofStream = null;
        FileChannel         stream = null;
        try {
            inputStream = Channels.newChannel(new URL(versionInfo.getStorageURL()).openStream());
            ofStream = new FileOutputStream(file, false);

            long currentFileSize = file.length();
            long startWriting     = 0;
            long countToWrite     = this.versionSizeInBytes;
            stream     = ofStream.getChannel();
            StreamReader sreader = new StreamReader(inputStream, stream, startWriting, countToWrite);
            Thread t = new Thread(sreader);
            t.setName("Download version file {"+file.getName()+"}");
            t.start();

            RuntimeException [] streamReaderException = new RuntimeException[1];
            t.setUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
                @Override
                public void uncaughtException(Thread t, Throwable e) {
                    streamReaderException[0] = new RuntimeException(e);
                }
            });

            long oldFileSize=0;
            while(currentFileSize != versionSizeInBytes) {
                Thread.sleep(5000);
                currentFileSize = file.length();
                if(streamReaderException[0] != null) {
                    ofStream.close();
                    throw streamReaderException[0];
                } else if(currentFileSize == oldFileSize) {
                    ofStream.close();
                    throw new RuntimeException("Download version timeout");
                }
                oldFileSize = currentFileSize;
            }
        } catch (Exception ioe) {
                throw new RuntimeException(ioe);
        }
        finally {
            try {
                if(stream!=null)
                {
                    stream.force(false);
                    stream.close();
                }
                if(ofStream != null) {
                    ofStream.flush();
                    ofStream.close();
                }
            } catch (IOException ignored) { }
        }
        return true;
    }

    /**
     * Runs one transferFrom of countRead bytes into outputStream at position startRead, then
     * closes the input; an IOException is rethrown unchecked so that it ends the thread and
     * reaches the thread's uncaught-exception handler.
     */
    class StreamReader implements Runnable {
        public final long            countRead;
        public final long            startRead;
        public final ReadableByteChannel inputStream;
        public final FileChannel   outputStream;

        public StreamReader(ReadableByteChannel inputStream, FileChannel outputStream, long startRead, long countRead){
            this.countRead      = countRead;
            this.startRead      = startRead;
            this.inputStream    = inputStream;
            this.outputStream   = outputStream;
        }

        @Override
        public void run(){
            try {
                outputStream.transferFrom(inputStream,startRead,countRead);
                inputStream.close();
            }catch(IOException ex)
            {
                throw new RuntimeException(ex);
            }
        }
    }



    /**
     * Round-trip self-check over the table: each readable version must encode to its code and each
     * code must decode back, with matches printed to standard output and mismatches to standard
     * error.
     */
    public static void main(String [] args) throws Exception {
        String [][] versionCheck = {
                                     {"3.2 a1",   "3.2B1T1"},
                                     {"3.2 a2",   "3.2B1T2"},
                                     {"3.2 b1",   "3.2B2T1"},
                                     {"3.2",      "3.2B3T0"},
                                     {"3.2.1 b2", "3.2B4T2"},
                                     {"3.2.1",    "3.2B4T100"},
                                     {"3.2.2 b1", "3.2B5T1"},
                                     {"3.2.2",    "3.2B5T100"},
                                     {"3.2 b5",   "3.2B2T5"}
                                   };
        for(int x=0;x<versionCheck.length;x++)
        {
            String res = convertVersionName(versionCheck[x][0]);
            if(res.equals(versionCheck[x][1]))
            {
                System.out.println(versionCheck[x][0]+" == "+versionCheck[x][1] +" == "+res);
            }else
            {
                System.err.println( versionCheck[x][0]+" == "+versionCheck[x][1] +" != "+res);
            }
        }

        for(int x=0;x<versionCheck.length;x++)
        {
            String res = getTargetVersion(versionCheck[x][1]);
            if(res.equals(versionCheck[x][0]))
            {
                System.out.println(versionCheck[x][1]+" == "+ versionCheck[x][0] +" == "+res);
            }else
            {
                System.err.println( versionCheck[x][1]+" == "+ versionCheck[x][0] +" != "+res);
            }
        }
    }
}
