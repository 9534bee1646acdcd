/*
 * Signs a PDF with a PKCS12 certificate. It opens the document at mPdfPath, unlocking it with
 * mPdfPass when asked, adds a signature field with a random UUID name on page mPageIndex, gives
 * its annotation the mSignRect rectangle and the PNG image at mSignAPPath, and saves the signed
 * copy to mPdfSavePath. The public fields must be set before signDocument runs. It then hashes the
 * two byte ranges reported by the signature in the written file with mDigestAlg, and passes the
 * digest and the ranges to the OnSignCallback if one is set.
 */
package com.sydanor.pdf.core;

import java.io.File;
import java.io.FileInputStream;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.UUID;

public class SPDigitalSignature
{
    public String mPdfPass = null;
    public String mPdfPath = null;
    public String mPdfSavePath = null;
	public String mCertPath = null;
	public String mCertPassword = null;
	public String mSignAPPath = null;
	public int mPageIndex = 0;
	public float[] mSignRect = new float[4];
	public String mDigestAlg = "SHA1";

    private long success = -1;
	/**
	 * Offset and length of the first range, then offset and length of the second, as the two
	 * digest updates use them; kept between calls and overwritten only when signing returns 0.
	 */
	private int[] byterange = new int[4];

    /**
     * Loads the file as a PKCS12 key store with mCertPassword rather than a separate parameter,
     * and returns the subject DN of the first alias's certificate; any exception yields null.
     */
    private String getCertUserName(String certPath) {
        String subject = null;
        try (FileInputStream fis = new FileInputStream(certPath)) {
            KeyStore ks = KeyStore.getInstance("PKCS12");
            ks.load(fis, mCertPassword == null ? null : mCertPassword.toCharArray());
            Certificate cert = ks.getCertificate(ks.aliases().nextElement());
            X509Certificate oc = (X509Certificate) cert;
            subject = oc.getSubjectDN().toString();
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        return subject;
    }

    /**
     * Sizes the buffer from available() and fills it with one read; returns null if opening or
     * reading throws.
     */
    private byte[] readFileToByte (String strPath) {
        byte[] buffer = null;
        try (FileInputStream fis = new FileInputStream(new File(strPath))) {
            buffer = new byte[fis.available()];
            fis.read(buffer);
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        return buffer;
    }

    public void setOnSignCallback(OnSignCallback onSignCallback) {
        this.mOnSignCallback = onSignCallback;
    }

    public void signDocument() {
        // Returns before anything is opened, and without invoking the callback, when a required
        // input is missing.
        if (mPdfPath == null || mCertPath == null || mCertPassword == null || mSignAPPath == null || mSignRect.length == 0) {
			return;
		}

        byte[] digest = null;
        SPDocument doc = new SPDocument();
        long nRet = doc.open(mPdfPath);

        // Authenticate if the document needs a password
        if(nRet == 2) {
            if (mPdfPass == null) {
                nRet = 2;
            }
            else {
                nRet = doc.authenticate(mPdfPass) ? 0 : 2;
            }
        }

        if (nRet == 0) {
            SPFields fields = doc.getFields();
            SPField field = fields.createFormField(SPFields.FieldType.SIGNATURE);

            // A random UUID gives the new field a name very unlikely to clash with existing ones.
            String fullyQualifiedName = UUID.randomUUID().toString();
            field.setName(fullyQualifiedName);

            SPPage page = doc.getPages().getPage(mPageIndex);
            SPAnnotation annot = page.addField(field);

            annot.setRect(mSignRect);
            annot.setBlendMode("Multiply");
            annot.setImageAppearance(SPAnnotation.Appearance_Type.SIG, SPAnnotation.Image_Type.PNG, mSignAPPath);

            SPSignature sig = field.createSignature();
            if (sig != null) {
                String certUserName = getCertUserName(mCertPath);
                sig.setName(certUserName);

                byte[] buffer = readFileToByte(mCertPath);
                // The native call signs and saves; 0 counts as success and is the only result for
                // which the byte range is copied.
                success = sig.signSavePKCS1(mPdfSavePath, buffer, mCertPassword);
                if (success==0)
                {
                    int[] byteRange = sig.getByteRange();
                    byterange[0] = byteRange[0];
                    byterange[1] = byteRange[1];
                    byterange[2] = byteRange[2];
                    byterange[3] = byteRange[3];
                }
                sig.free();
            }
            // The signature is freed and the document closed before the saved file is read back
            // from disk.
            doc.close();

            String path = mPdfSavePath;
            // A null or empty save path means the digest is taken over the file at mPdfPath.
            if (mPdfSavePath == null || mPdfSavePath.length() == 0) {
                path = mPdfPath;
            }

            try {
                MessageDigest md = MessageDigest.getInstance(mDigestAlg);
                byte[] buffer1 = readFileToByte(path);
                if (buffer1 != null) {
                    // Example: byterange {0, 100, 200, 50} hashes bytes 0–99, then 200–249. If no
                    // signing on this object ever returned 0, all four values stay 0 and the
                    // digest covers no bytes.
                    md.update(buffer1, byterange[0], byterange[1]);
                    md.update(buffer1, byterange[2], byterange[3]);
                    digest = md.digest();
                }
            }
            catch(NoSuchAlgorithmException e) {
                // An unknown algorithm name leaves digest null, and the callback receives that
                // null.
                e.printStackTrace();
            }
        }

        if (mOnSignCallback != null) {
            mOnSignCallback.signCallback(digest, byterange);
        }
    }

    public interface OnSignCallback {
        void signCallback(byte[] finalData, int[] byterange);
    }
    private OnSignCallback mOnSignCallback;
}
