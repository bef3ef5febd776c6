/*
 * Wraps one loopj AsyncHttpClient to send GET or POST requests described by MGHttpRequest and
 * report the outcome to an MGHttpResponseHandler. Each request is logged with the instance id read
 * from metadata. The reply then goes through onCommonSuccess or onCommonFailure: success yields a
 * parsed JSON object or a string, and failure yields the ERR_HTTP code with a message. Headers are
 * stored on the shared client, so startAsyncHttpRequest clears them and sets them again on every
 * call. SSLSocketFactoryEx and getSocketFactory build a TLS socket factory that accepts a server
 * chain only when one of its certificates passes checkX509Certificate.
 */
package cn.valrerex.sdk.common.net;

import android.content.Context;
import android.text.TextUtils;

import cn.valrerex.sdk.common.config.MetaData;
import cn.valrerex.sdk.common.constants.ErrCode;
import cn.valrerex.sdk.common.log.LogFormat;
import cn.valrerex.sdk.common.log.Logg;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.Socket;
import java.net.UnknownHostException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.Principal;
import java.security.UnrecoverableKeyException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Date;
import java.util.Map;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import org.apache.http.Header;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.ByteArrayEntity;

public class MGHttpClient {
    private static final boolean NO_CHECK_SSL = true;
    /**
     * Read once at class load from metadata with a null context. Boolean.valueOf gives true only
     * for the text "true" in any case, and false for null or any other value.
     */
    private static final boolean DEBUG = Boolean.valueOf(MetaData.getValue(null, "VALREREX_DEBUG_MODE"));
    /**
     * Compared by exact string equality with the certificate's subject DN name, so attribute
     * order, spacing and separators must match what getName returns.
     */
    private String MIGU_SUBJECT_NAME = "CN=*.video.example,OU=研发部,O=示例科技有限公司,L=ShangHai,ST=ShangHai,C=CN";
    /**
     * PEM text of the certificate whose public key must verify an accepted server certificate. It
     * is parsed again each time it is used.
     */
    private String CER_MIGU1 = "-----BEGIN CERTIFICATE-----\n" +
            "MIIFODCCBCCgAwIBAgIQUT+5dDhwtzRAQY0wkwaZ/zANBgkqhkiG9w0BAQsFADCB\n" +
            "yjELMAkGA1UEBhMCVVMxFzAVBgNVBAoTDlZlcmlTaWduLCBJbmMuMR8wHQYDVQQL\n" +
            "ExZWZXJpU2lnbiBUcnVzdCBOZXR3b3JrMTowOAYDVQQLEzEoYykgMjAwNiBWZXJp\n" +
            "U2lnbiwgSW5jLiAtIEZvciBhdXRob3JpemVkIHVzZSBvbmx5MUUwQwYDVQQDEzxW\n" +
            "ZXJpU2lnbiBDbGFzcyAzIFB1YmxpYyBQcmltYXJ5IENlcnRpZmljYXRpb24gQXV0\n" +
            "aG9yaXR5IC0gRzUwHhcNMTMxMDMxMDAwMDAwWhcNMjMxMDMwMjM1OTU5WjB+MQsw\n" +
            "CQYDVQQGEwJVUzEdMBsGA1UEChMUU3ltYW50ZWMgQ29ycG9yYXRpb24xHzAdBgNV\n" +
            "BAsTFlN5bWFudGVjIFRydXN0IE5ldHdvcmsxLzAtBgNVBAMTJlN5bWFudGVjIENs\n" +
            "YXNzIDMgU2VjdXJlIFNlcnZlciBDQSAtIEc0MIIBIjANBgkqhkiG9w0BAQEFAAOC\n" +
            "AQ8AMIIBCgKCAQEAstgFyhx0LbUXVjnFSlIJluhL2AzxaJ+aQihiw6UwU35VEYJb\n" +
            "A3oNL+F5BMm0lncZgQGUWfm893qZJ4Itt4PdWid/sgN6nFMl6UgfRk/InSn4vnlW\n" +
            "9vf92Tpo2otLgjNBEsPIPMzWlnqEIRoiBAMnF4scaGGTDw5RgDMdtLXO637QYqzu\n" +
            "s3sBdO9pNevK1T2p7peYyo2qRA4lmUoVlqTObQJUHypqJuIGOmNIrLRM0XWTUP8T\n" +
            "L9ba4cYY9Z/JJV3zADreJk20KQnNDz0jbxZKgRb78oMQw7jW2FUyPfG9D72MUpVK\n" +
            "Fpd6UiFjdS8W+cRmvvW1Cdj/JwDNRHxvSz+w9wIDAQABo4IBYzCCAV8wEgYDVR0T\n" +
            "AQH/BAgwBgEB/wIBADAwBgNVHR8EKTAnMCWgI6Ahhh9odHRwOi8vczEuc3ltY2Iu\n" +
            "Y29tL3BjYTMtZzUuY3JsMA4GA1UdDwEB/wQEAwIBBjAvBggrBgEFBQcBAQQjMCEw\n" +
            "HwYIKwYBBQUHMAGGE2h0dHA6Ly9zMi5zeW1jYi5jb20wawYDVR0gBGQwYjBgBgpg\n" +
            "hkgBhvhFAQc2MFIwJgYIKwYBBQUHAgEWGmh0dHA6Ly93d3cuc3ltYXV0aC5jb20v\n" +
            "Y3BzMCgGCCsGAQUFBwICMBwaGmh0dHA6Ly93d3cuc3ltYXV0aC5jb20vcnBhMCkG\n" +
            "A1UdEQQiMCCkHjAcMRowGAYDVQQDExFTeW1hbnRlY1BLSS0xLTUzNDAdBgNVHQ4E\n" +
            "FgQUX2DPYZBV34RDFIpgKrL1evRDGO8wHwYDVR0jBBgwFoAUf9Nlp8Ld7LvwMAnz\n" +
            "Qzn6Aq8zMTMwDQYJKoZIhvcNAQELBQADggEBAF6UVkndji1l9cE2UbYD49qecxny\n" +
            "H1mrWH5sJgUs+oHXXCMXIiw3k/eG7IXmsKP9H+IyqEVv4dn7ua/ScKAyQmW/hP4W\n" +
            "Ko8/xabWo5N9Q+l0IZE1KPRj6S7t9/Vcf0uatSDpCr3gRRAMFJSaXaXjS5HoJJtG\n" +
            "QGX0InLNmfiIEfXzf+YzguaoxX7+0AjiJVgIcWjmzaLmFN5OUiQt/eV5E1PnXi8t\n" +
            "TRttQBVSK/eHiXgSgW7ZTaoteNTCLD0IX4eRnh8OsN4wUmSGiaqdZpwOdgyA8nTY\n" +
            "Kvi4Os7X1g8RvmurFPW9QaAiY4nxug9vKWNmLT+sjHLF+8fk1A/yO0+MKcc=\n" +
            "-----END CERTIFICATE-----";

    /**
     * One client serves every request from this instance, so headers set for one request stay
     * until the next call clears them.
     */
    private AsyncHttpClient client;

    /**
     * The first argument goes to loopj as fixNoHttpResponseException. Debug mode switches only the
     * plain HTTP port, to 8080; HTTPS stays on 443.
     */
    public MGHttpClient() {
        if (DEBUG) {
            client = new AsyncHttpClient(false, 8080, 443);
        } else {
            client = new AsyncHttpClient(false, 80, 443);
        }
    }

    public MGHttpClient(boolean fixNoHttpResponseException, int httpPort, int httpsPort) {
        client = new AsyncHttpClient(fixNoHttpResponseException, httpPort, httpsPort);
    }

    /**
     * Builds an in-memory keystore holding the embedded certificate under the alias "trust" and
     * wraps it in SSLSocketFactoryEx. Any exception during this is swallowed, so the method
     * returns null in that case.
     */
    private SSLSocketFactory getSocketFactory() {
        SSLSocketFactoryEx sf = null;
        InputStream fis = null;
        try {
            fis = new ByteArrayInputStream(CER_MIGU1.getBytes("UTF-8"));
            CertificateFactory cf = CertificateFactory.getInstance("X.509");
            Certificate ca = cf.generateCertificate(fis);
            KeyStore trusted = KeyStore.getInstance(KeyStore.getDefaultType());
            // load(null, null) sets up an empty store; setCertificateEntry on a store that was
            // never loaded throws KeyStoreException.
            trusted.load(null, null);
            trusted.setCertificateEntry("trust", ca);
            sf = new SSLSocketFactoryEx(trusted);
        } catch (Exception e) {
        } finally {
            // Runs in finally so the stream is closed even when parsing fails; errors from close
            // are ignored.
            try {
                if (fis != null) {
                    fis.close();
                    fis = null;
                }
            } catch (Exception e) {
            }
        }
        return sf;
    }

    /**
     * The parent factory is given the truststore, but both createSocket overrides take sockets
     * from sslContext. That context's only trust manager is the anonymous one built below, so that
     * manager decides which servers are accepted.
     */
    class SSLSocketFactoryEx extends SSLSocketFactory {
        /**
         * Initialised before the constructor body runs; the NoSuchAlgorithmException that
         * getInstance can throw is covered by the constructor's throws clause.
         */
        SSLContext sslContext = SSLContext.getInstance("TLS");

        public SSLSocketFactoryEx(KeyStore truststore)
                throws NoSuchAlgorithmException, KeyManagementException, KeyStoreException, UnrecoverableKeyException {
            super(truststore);
            X509TrustManager tm = new X509TrustManager() {
                @Override
                public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
                }

                @Override
                public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
                    // Accepts the chain as soon as any single certificate passes. For a chain
                    // [leaf, intermediate], the leaf is tried first and the intermediate only if
                    // the leaf fails. An empty chain leaves validate false and is rejected.
                    boolean validate = false;
                    for (int i = 0; i < chain.length; i++) {
                        validate = SSLSocketFactoryEx.this.checkX509Certificate(chain[i]);
                        if (validate) {
                            break;
                        }
                    }
                    if (!validate) {
                        throw new CertificateException("服务器验证不通过");
                    }
                }

                @Override
                public X509Certificate[] getAcceptedIssuers() {
                    return null;
                }
            };
            // Passing null for the key managers and the random source lets the provider pick its
            // defaults; only the trust manager is custom.
            sslContext.init(null, new TrustManager[]{tm}, null);
        }

        /**
         * Runs three checks in order: the signature must verify with the embedded certificate's
         * public key, the current time must fall within the certificate's validity, and the
         * subject DN must match exactly. Every failure, thrown or not, becomes false, so this
         * method never throws.
         */
        public boolean checkX509Certificate(X509Certificate x509Certificate) {
            ByteArrayInputStream mPICert = null;
            try {
                mPICert = new ByteArrayInputStream(CER_MIGU1.getBytes("UTF-8"));
                CertificateFactory mPICertFactory = CertificateFactory.getInstance("X.509");
                X509Certificate mPresetCert = (X509Certificate) mPICertFactory.generateCertificate(mPICert);
                mPICert.close();
                mPICert = null;
                if (mPresetCert == null) {
                    return false;
                }
                // verify throws when the signature was not made with that key, and the catch turns
                // this into false. So only a certificate signed directly by the embedded
                // certificate's key gets past this step.
                x509Certificate.verify(mPresetCert.getPublicKey());
            } catch (Exception e) {
                return false;
            }

            // 验证有效期
            Date mSysDate = new Date();
            try {
                // Throws when the device clock is before notBefore or after notAfter, so a wrong
                // system date rejects an otherwise good certificate.
                x509Certificate.checkValidity(mSysDate);
            } catch (Exception e) {
                return false;
            }

            // getName output is compared as a plain string, not parsed as a DN, so an equivalent
            // name written differently fails.
            Principal subjectDn = x509Certificate.getSubjectDN();
            if (!MIGU_SUBJECT_NAME.equals(subjectDn.getName())) {
                return false;
            }

            return true;
        }


        /**
         * Both socket forms are overridden so plain and layered connections alike use the custom
         * context instead of the parent's default one.
         */
        @Override
        public Socket createSocket() throws IOException {
            return sslContext.getSocketFactory().createSocket();
        }

        @Override
        public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException, UnknownHostException {
            return sslContext.getSocketFactory().createSocket(socket, host, port, autoClose);
        }
    }

    /**
     * Joins the body and the error message with no separator and passes the ERR_HTTP name as the
     * code; the status code is not included. For example, body "busy" and error "timeout" give
     * "busytimeout". A null getMessage() is printed by %s as "null".
     */
    private void onCommonFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error, MGHttpResponseHandler handler) {
        String body = "";
        if (responseBody != null) {
            // new String(byte[]) decodes with the platform default charset, which is UTF-8 on
            // Android.
            body = new String(responseBody);
        }
        String errMsg = "";
        if (error != null) {
            errMsg = error.getMessage();
        }
        Logg.w(LogFormat.format("http", ErrCode.ERR_HTTP.name(), String.format("%s%s", body, errMsg)));
        handler.onFailure(ErrCode.ERR_HTTP.name(), String.format("%s%s", body, errMsg));
    }

    private void onCommonSuccess(int statusCode, Header[] headers, byte[] responseBody, MGHttpResponseHandler handler) {
        // Falls back to JSON when no header is named exactly "Content-Type". The match is
        // case-sensitive, so a lower-case "content-type" header is ignored and the fallback
        // applies.
        String contentType = "application/json";
        for (Header header : headers) {
            if ("Content-Type".equals(header.getName())) {
                contentType = header.getValue();
                break;
            }
        }
        if (responseBody != null) {
            String body = new String(responseBody);
            // Only the log copy is shortened: a 1200-character body is logged as its first 500
            // characters plus "...", 503 in all. The handler still gets the full body.
            if (body.length() > 500) {
                body = body.substring(0, 500) + "...";
            }
            Logg.d(body);
            // contains lets values such as "application/json; charset=utf-8" match. If parsing
            // throws, control falls through and the raw text is delivered as a string instead.
            if (contentType.contains("application/json")) {
                try {
                    handler.onSuccess(JSON.parseObject(new String(responseBody)));
                    return;
                } catch (Exception e) {
                }
            }
            handler.onSuccess(new String(responseBody));
        } else {
            // A null body reaches the handler as an empty string rather than null.
            handler.onSuccess(new String(""));
        }
    }

    /**
     * Clears and then re-adds the headers, logs the request, and sends it by method. Only GET and
     * POST have cases; any other method value sends nothing and invokes no callback.
     */
    public void startAsyncHttpRequest(Context context, final MGHttpRequest request, final MGHttpResponseHandler handler) throws UnsupportedEncodingException {
        // Needed because headers stay on the shared client; without this, headers from an earlier
        // request would also go out with this one.
        client.removeAllHeaders();
        Map<String, String> headerParams = request.getHeader().getHeaderParams();
        String headers = "";
        if (headerParams != null && headerParams.size() > 0) {
            for (String key : headerParams.keySet()) {
                client.addHeader(key, headerParams.get(key));
            }
            // The JSON text is used only for the log line and stays empty when there are no extra
            // headers.
            headers = JSON.toJSONString(headerParams);
        }
        String instanceId = MetaData.getValue(context, "VALREREX_INSTANCE_ID");
        Logg.i(LogFormat.format("http", request.getMethod().name(), request.getUrl(), request.getBody(), headers, instanceId));
        switch (request.getMethod()) {
            case GET:
                client.get(context, request.getUrl(), new AsyncHttpResponseHandler() {
                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          byte[] responseBody, Throwable error) {
                        onCommonFailure(statusCode, headers, responseBody, error, handler);
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                        onCommonSuccess(statusCode, headers, responseBody, handler);
                    }


                });
                break;
            case POST:
                ByteArrayEntity entity = null;
                // A null or empty body sends the POST with a null entity. getBytes("UTF-8") is why
                // this method declares UnsupportedEncodingException.
                if (!TextUtils.isEmpty(request.getBody())) {
                    entity = new ByteArrayEntity(request.getBody().getBytes("UTF-8"));
                }
                // The content type from MGHeader is passed as its own argument, so it does not
                // need to appear in headerParams.
                client.post(context, request.getUrl(), entity, request.getHeader().getContentType(), new AsyncHttpResponseHandler() {
                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          byte[] responseBody, Throwable error) {
                        onCommonFailure(statusCode, headers, responseBody, error, handler);
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                        onCommonSuccess(statusCode, headers, responseBody, handler);
                    }

                });
                break;
        }

    }

    /**
     * Sends RequestParams as the POST body and does not clear or set headers, so any headers left
     * by the last startAsyncHttpRequest call still go out. The log line gets empty strings for the
     * body and header fields.
     */
    public void startAsyncPostRequest(Context context, String url, RequestParams params, final MGHttpResponseHandler handler) throws UnsupportedEncodingException {
        String instanceId = MetaData.getValue(context, "VALREREX_INSTANCE_ID");
        Logg.i(LogFormat.format("http", MGRequestMethod.POST.name(), url, "", "", instanceId));
        client.post(context, url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  byte[] responseBody, Throwable error) {
                onCommonFailure(statusCode, headers, responseBody, error, handler);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                onCommonSuccess(statusCode, headers, responseBody, handler);
            }

        });
    }
}
