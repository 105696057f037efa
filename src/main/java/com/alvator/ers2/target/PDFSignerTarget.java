/*
 * Signs a PDF that a caller writes in and then serves the signed result back as an input stream.
 * getOutputStream returns a CloseOutputStream that buffers the caller's bytes into a temp file.
 * Closing it records that file in the shared m_CacheFileForSign and runs signPDF while holding the
 * target's lock. signPDF loads a keystore and picks a key and chain, then stamps a signature that
 * may be visible, certified or carry an image, writing to the destination that getSignToOutput
 * selects. getInputStream reads back from whichever destination m_StreamMode records. Callers must
 * close the output stream before asking for the input stream.
 */
package com.alvator.ers2.target;

import com.alvator.arch.safe.Safe;
import com.alvator.util.FileUtil;
import com.alvator.util.StringUtil;
import com.alvator.util.base64.Base64Decoder;
import com.lowagie.text.DocumentException;
import com.lowagie.text.Image;
import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.PdfName;
import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.PdfSignatureAppearance;
import com.lowagie.text.pdf.PdfStamper;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.UnrecoverableKeyException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.log4j.Logger;

public class PDFSignerTarget extends AbstractTarget implements ISourceTarget
{
	
	/**
	 * Every catch block in signPDF logs here before rethrowing.
	 */
	public Logger m_Logger = Logger.getLogger(PDFSignerTarget.class);

	public PDFSignerTarget()
	{
		super();
		// The MIME type is fixed at construction, so it does not appear among the required
		// properties.
		setProperty(MIME_TYPE, "application/pdf");
	}
	
	public Map<String, String> getRequiredPropertiesAndDefaults()
	{



		// A LinkedHashMap keeps insertion order, and the map is handed back read-only.
		LinkedHashMap<String, String> ret = new LinkedHashMap<String, String>();


		ret.put(SIGNATURE_APPEARANCE, "${" + SIGNATURE_APPEARANCE + "}");


        //KeyStore properties
        ret.put(KEYSTORE_TYPE, "${" + KEYSTORE_TYPE + "}");
        ret.put(KEYSTORE_URL, "${key.url}");
        ret.put(KEY_ALIAS, "${" + KEY_ALIAS + "}");
        ret.put(KEY_PASSWORD, "${" + KEY_PASSWORD + "}");
        // The password is flagged as encrypted by default, so signPDF decodes and decrypts it
        // unless this is set to something other than "true".
        ret.put(KEY_PASSWORD_ENCRYPT, "true");


        //signature position and sign pages
        ret.put(SIGN_PAGE, SIGN_LAST_PAGE);

		ret.put(SIGNATURE_POSITION, BOTTOM_RIGHT);
        ret.put(SIGNATURE_WIDTH, "${" + SIGNATURE_WIDTH + "##" + 100 + "}");
        ret.put(SIGNATURE_HEIGHT, "${" + SIGNATURE_HEIGHT + "##" + 60 + "}");
        ret.put(SIGNATURE_POSITION, "${signture-position##" + BOTTOM_RIGHT + "}");

		//signature image url
		ret.put(SIGNATURE_IMAGE_URL, "${" + SIGNATURE_IMAGE_URL + "}");
		//output mode
		ret.put(OUTPUT_MODE, "${" + OUTPUT_MODE + "##" + OUTPUT_MODE_FILE + "}");
		//output file location
		ret.put(OUTPUT_FILE_LOCATION, "${" + OUTPUT_FILE_LOCATION + "##" + "../output/folder1/signed-pdf-document.pdf" + "}");

		ret.put(INFO_REASON, "${" + INFO_REASON + "}");
		ret.put(INFO_LOCATION, "${" + INFO_LOCATION + "}");

        ret.put(CERTIFICATION_LEVEL, "${" + CERTIFICATION_LEVEL + "}");

        return Collections.unmodifiableMap(ret);
	}


    /**
     * Each call makes a new temp file whose name includes the thread id and the current time. The
     * file is stored both on the target and on the returned stream. m_CacheFileForSign is shared
     * across calls, so CloseOutputStream puts its own file back into that field before signing.
     */
    public OutputStream getOutputStream(Map<String, String> localProps)
			throws IOException
	{



        String fileName = "test";
        File cacheFile = File.createTempFile("test-"+Thread.currentThread().getId()+"-"+System.currentTimeMillis(),".pdf");
        m_CacheFileForSign = cacheFile;
		BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(cacheFile));
		CloseOutputStream cos = new CloseOutputStream(bos,localProps, this);
		cos.m_CacheFile = cacheFile;
		return cos;
	}

	public String getType()
	{
		return "Target.PDFSignerTarget";
	}

	/**
	 * Synchronized because it reads and deletes the shared cache file and sets the output fields
	 * and m_StreamMode that getInputStream reads afterwards.
	 */
	protected synchronized void signPDF(Map<String, String> localProps) throws IOException, DocumentException
	{

		String ksType = getValue(KEYSTORE_TYPE,localProps);
		String url = getValue(KEYSTORE_URL,localProps);
		String password = getValue(KEY_PASSWORD,localProps);
		String encryptpassword = getValue(KEY_PASSWORD_ENCRYPT,localProps);
        String appendSigner = getValue(SIGNER_APPEND,localProps);
		String appearanceStr = getValue(SIGNATURE_APPEARANCE,localProps);
		String reason = getValue(INFO_REASON,localProps);
		String location = getValue(INFO_LOCATION,localProps);
		String pageSignType = getValue(SIGN_PAGE,localProps);
        String signImage = getValue(SIGNATURE_IMAGE_URL,localProps);
        String certificationLevel = getValue(CERTIFICATION_LEVEL,localProps);

		String signaturePositon = getValue(SIGNATURE_POSITION,localProps);

        String alias = getValue(KEY_ALIAS,localProps);

		// Used only to give context in the error messages below.
		String keyStoreInfo = ksType + ", url location:" +  url;


		KeyStore ks = null;
		BufferedInputStream is = null;
		OutputStream output = null;
		PdfStamper stp = null;

		try
		{
            // An empty keystore type falls back to the JVM's default keystore type.
            if(!StringUtil.isEmpty(ksType)) {
				ks = KeyStore.getInstance(ksType);
            } else {
                ks = KeyStore.getInstance(KeyStore.getDefaultType());
            }



			// The keystore URL is treated as a local file path. A missing file raises an
			// IOException, which the IOException catch logs and rethrows unchanged.
			File keyFile = new File(url);
			if (!keyFile.exists())
			{
				throw new IOException("Key file don't exist : " + keyFile.getAbsolutePath());
			}
            is = new BufferedInputStream(new FileInputStream(keyFile));


			// Boolean.valueOf accepts "true" in any case, and any other value, including null,
			// uses the password as given. When the flag is set, the stored text is Base64 of
			// encrypted bytes, which Safe decrypts with DEFAULT_ENCRYPT.
			if (Boolean.valueOf(encryptpassword))
			{
				byte[] passBytes = Base64Decoder.decode(password);
				byte[] bytes = Safe.decrypt(passBytes,DEFAULT_ENCRYPT);
				password = new String(bytes);
			}
			// The same password both opens the store and recovers the private key below.
			ks.load(is, password.toCharArray());

			if (StringUtil.isEmpty(alias))
			{
				// With no alias given, the first alias the store lists is used. An empty store
				// makes nextElement throw, and the generic catch turns that into an IOException.
				alias = ks.aliases().nextElement();
			}


			PrivateKey privKey = (PrivateKey) ks.getKey(alias, password.toCharArray());
			assert (privKey != null);
			Certificate[] certChain = ks.getCertificateChain(alias);
			assert (certChain != null);
            // Reads back the bytes the caller wrote through CloseOutputStream.
            PdfReader pdfReader = new PdfReader(m_CacheFileForSign.getAbsolutePath());
			// Opening the destination here sets m_StreamMode before stamping starts.
			output = getSignToOutput(localProps);
            // In append mode the signature is added as an incremental update that leaves earlier
            // revisions untouched. Otherwise the document is rewritten. '\0' keeps the original
            // PDF version.
            if(Boolean.valueOf(appendSigner)) {
                stp = PdfStamper.createSignature(pdfReader, output, '\0', null, true);
			} else {
                stp = PdfStamper.createSignature(pdfReader, output, '\0');
			}
			PdfSignatureAppearance sap = stp.getSignatureAppearance();
			PdfName appearanceName = getAppearance(appearanceStr);



			// No CRLs are passed; the key and chain come straight from the keystore.
			sap.setCrypto(privKey, certChain, null, appearanceName);
			if (!StringUtil.isEmpty(reason))
			{
				sap.setReason(reason);
			}
			if (!StringUtil.isEmpty(location)) {
				sap.setLocation(location);
			}


			int totalpages = pdfReader.getNumberOfPages();
			int page = getPage(pageSignType, totalpages);
			String ws = getValue(SIGNATURE_WIDTH,localProps);
			String hs = getValue(SIGNATURE_HEIGHT,localProps);
			// A visible box is drawn only if all of these hold: a sign-page value is set and is
			// not "sign-no-page", the page is within range, and both width and height are present.
			// Otherwise the signature stays invisible.
			if (!StringUtil.isEmpty(pageSignType) && !pageSignType.equals("sign-no-page") && page <= totalpages && !StringUtil.isEmpty(ws) && !StringUtil.isEmpty(hs))
			{
				int w = Integer.parseInt(ws);
				int h = Integer.parseInt(hs);
				String xs = getValue(SIGNATURE_X,localProps);
				String ys = getValue(SIGNATURE_Y,localProps);
				int x = 0;
				int y = 0;
				// Explicit coordinates are used only when both x and y are given; otherwise the
				// box starts at 0,0.
				if(!StringUtil.isEmpty(xs) && !StringUtil.isEmpty(ys)) {
					x = Integer.parseInt(xs);
					y = Integer.parseInt(ys);
				}
				Rectangle rect = null;
				// A named position takes precedence over x and y and is computed against the
				// rotated page size.
				if(!StringUtil.isEmpty(signaturePositon)) {
					rect = getRect(signaturePositon, pdfReader.getPageSizeWithRotation(page), w,h);
				} else {
					// For example, x=50, y=40, w=100, h=60 gives a box from (50,40) to (150,100).
					rect  = new Rectangle(x, y, x + w, y + h);
				}
				sap.setVisibleSignature(rect, page, null);
			}


            if(!StringUtil.isEmpty(certificationLevel)) {
                sap.setCertificationLevel(getCertificationLevel(certificationLevel));
            }

            if(!StringUtil.isEmpty(signImage)) {
                // The image is loaded from the given path or URL string. Acro6 layers are switched
                // on along with the graphic.
                Image image = Image.getInstance(signImage);
                // render the signature image together with the description
                sap.setRender(2);
                sap.setSignatureGraphic(image);
                sap.setAcro6Layers(true);
            }

		}

		catch (NoSuchAlgorithmException e)
		{
			// Each checked failure is logged with the keystore details and rethrown as an
			// IOException that carries only the message, so callers face a single exception type.
			String errorMessage = "No Such Algorithm Exception for " + keyStoreInfo;
			m_Logger.error(errorMessage,e);
			throw new IOException(e.getMessage());
		}
		catch (CertificateException e)
		{
			String errorMessage = "No Certificate  for " + keyStoreInfo;
			m_Logger.error(errorMessage,e);
			throw new IOException(e.getMessage());
		}
		catch (KeyStoreException e)
		{
			String errorMessage = "KeyStore Exception  for" + keyStoreInfo;
			m_Logger.error(errorMessage,e);
			throw new IOException(e.getMessage());
		}
		catch (DocumentException e)
		{
			String errorMessage = "PDF document exception  for" + keyStoreInfo;
			m_Logger.error(errorMessage,e);
			throw new IOException(e.getMessage());
		}
		catch (UnrecoverableKeyException e)
		{
			String errorMessage = "Unrecoverable key exception  for" + keyStoreInfo;
			m_Logger.error(errorMessage, e);
			throw new IOException(e.getMessage());
		}
		catch (IOException e)
		{
			m_Logger.error("Sign PDF error: " + e.getMessage() , e);
			throw e;
		}
		catch (Exception e)
		{
			String errorMessage = "Exception for" + keyStoreInfo;
			m_Logger.error(errorMessage,e);
			throw new IOException(e.getMessage());
		}
		finally
		{
			// Cleanup order matters. Closing the stamper writes the signed PDF, and the inner
			// finally still closes the output and deletes the cache file if that close fails.
			FileUtil.close(is);
			try
			{
				if(stp!=null) stp.close();
			}
			finally
			{
				FileUtil.close(output);
	            // Removes the buffer file from getOutputStream, so each written document is signed
	            // once.
	            m_CacheFileForSign.delete();
			}
		}
	}

	/**
	 * The prefix picks the vertical band (top, mid, bottom) and the suffix the horizontal one
	 * (left, centre, right), with 2 points of padding. Any unmatched prefix or suffix leaves those
	 * coordinates at 0. For example, "top-right" with w=100, h=60 on a 595x842 page gives ly=780,
	 * uy=840, lx=493, ux=593.
	 */
	private Rectangle getRect(String level, Rectangle pageSize, int ws, int hs)
	{
		int padding = 2;
		int lx =0, ly=0, ux=0 , uy=0;
		if (level.startsWith("top"))
		{
			uy = (int) pageSize.getHeight() - padding;
			ly = uy - hs;
		}
		else if (level.startsWith("mid"))
		{
			// For a mid box with h=60 on an 842-high page: ly=421-30-1=390 and uy=421+30+1=452.
			ly = (int) (pageSize.getHeight()/2.0) - hs/2 - padding/2;
			uy = (int) (pageSize.getHeight()/2.0) + hs/2 + padding/2;
		}
		else if (level.startsWith("bottom"))
		{
			ly = padding;
			uy =  hs;
		}

		if (level.endsWith("left"))
		{
			lx = padding;
			ux = ws + padding;
		}
		else if (level.endsWith("centre"))
		{
			// Integer halving drops odd remainders, so with w=101 the box spans 50 on each side of
			// the centre plus 1 padding.
			lx = (int) (pageSize.getWidth()/2.0) - ws/2 - padding/2;
			ux = (int) (pageSize.getWidth()/2.0) + ws/2 + padding/2;
		}
		else if (level.endsWith("right"))
		{
			lx = (int) pageSize.getWidth() - ws - padding;
			ux = (int) pageSize.getWidth() - padding;
		}

		return new Rectangle(lx,ly,ux,uy);
	}

    /**
     * "certificate-not", or any value not matched below, leaves the document not certified.
     */
    private int getCertificationLevel(String lvl)
    {
        int level = PdfSignatureAppearance.NOT_CERTIFIED;
        if(CERTIFICATE_NO_CHANGE_ALLOWED.equals(lvl))
            return PdfSignatureAppearance.CERTIFIED_NO_CHANGES_ALLOWED;
        if(CERTIFICATE_FORM_FILING.equals(lvl))
            return PdfSignatureAppearance.CERTIFIED_FORM_FILLING;
        if(CERTIFICATE_FORM_FILING_AND_ANNOTATION.equals(lvl))
            return PdfSignatureAppearance.CERTIFIED_FORM_FILLING_AND_ANNOTATIONS;
        return level;
    }



	private PdfName getAppearance(String appearance)
	{
		// Any value other than "wincer-signed" selects the self-signed handler.
		if (appearance.equals(WINCERSIGN_SIGN))
		{
			return PdfSignatureAppearance.WINCER_SIGNED;
		}
		return PdfSignatureAppearance.SELF_SIGNED;
	}



	/**
	 * Chooses where the signed PDF goes and records that choice in m_StreamMode for getInputStream
	 * and dispose. Each branch tests whether the constant ends with the given mode, checked in the
	 * order file, memory, cached.
	 */
	protected OutputStream getSignToOutput(Map<String, String> localProps) throws IOException
	{
		String mode = getValue(OUTPUT_MODE,localProps);
		if (OUTPUT_MODE_FILE.endsWith(mode))
		{
			String url = getValue(OUTPUT_FILE_LOCATION,localProps);
			m_File = new File(url);
			if(m_File.exists())
			{
				// An existing file is deleted and recreated so the output starts empty.
				m_File.delete();
			}
			m_File.createNewFile();
			m_StreamMode = MODE_TARGET_FILE;
			return  new BufferedOutputStream(new FileOutputStream(m_File));
		}
		else if (OUTPUT_MODE_STREAM_MEMORY.endsWith(mode))
		{
			m_StreamMode = MODE_STREAM_MEMORY;
			return (m_ByteArrayOutputStream = new ByteArrayOutputStream());
		}
		else if (OUTPUT_MODE_STREAM_CACHED.endsWith(mode))
		{
			m_StreamMode = MODE_STREAM_TEMPFILE;
			m_StreamFileCached = File.createTempFile("PDFSigned-" + System.currentTimeMillis(),".tmp");
			// deleteOnExit is a backstop in case dispose never runs; dispose deletes the file
			// sooner.
			m_StreamFileCached.deleteOnExit();
			return new BufferedOutputStream(new FileOutputStream(m_StreamFileCached));
		}
		else
		{
			throw new IOException("No Outstream to sign to, mode:" + mode);
		}


	}

	/**
	 * Each call opens a new stream over the destination last chosen by getSignToOutput. Closing
	 * the wrapper may call dispose, which frees the memory buffer or deletes the cached temp file.
	 */
	public InputStream getInputStream() throws IOException
	{
		if(MODE_TARGET_FILE == m_StreamMode)
		{
			return new OnClosedInputStream(new BufferedInputStream(new FileInputStream(m_File)),this);
		}
		else if(MODE_STREAM_MEMORY == m_StreamMode)
		{
			// Copies the buffer, so the signed bytes stay readable until dispose clears it.
			return new OnClosedInputStream(new ByteArrayInputStream(m_ByteArrayOutputStream.toByteArray()),this);
		}
		else if(MODE_STREAM_TEMPFILE == m_StreamMode)
		{
			assert(m_StreamFileCached!=null);
			return new OnClosedInputStream(new BufferedInputStream(new FileInputStream(m_StreamFileCached)),this);
		}
		throw new IOException("PDFSignerTarget, " + getName() + ", unable to determine the cache mode, id " + m_StreamMode);
	}

	/**
	 * "sign-first-page" gives 1, a number string gives that page, and anything else gives the last
	 * page. For example, "3" on a 10-page file gives 3, while "sign-last-page" or an unparsable
	 * value gives 10.
	 */
	private int getPage(String pageSignType, int totalPages)
	{
		int page = totalPages;
		if ("sign-first-page".equals(pageSignType))
		{
			page = 1;
		}
		else if (!StringUtil.isEmpty(pageSignType))
		{
			try
			{
				page = Integer.parseInt(pageSignType);
			}
			catch (NumberFormatException e)
			{
				;
			}
		}
		return page;
	}

	/**
	 * Frees the memory buffer or deletes the cached temp file. A signed file written in file mode
	 * is left in place.
	 */
	public void dispose() throws IOException
	{
		if(MODE_STREAM_MEMORY == m_StreamMode)
		{
			m_ByteArrayOutputStream.flush();
			m_ByteArrayOutputStream = null;
		}
		else if(MODE_STREAM_TEMPFILE == m_StreamMode)
		{
			m_StreamFileCached.delete();
			m_StreamFileCached = null;
		}
	}

	/**
	 * When true, closing a stream from getInputStream calls dispose.
	 */
	public void setDisposeOnClose(boolean b)
	{
		m_DisposeOnClose = b;
	}

	/**
	 * A read-only wrapper that reads one byte at a time from the wrapped stream and hooks its
	 * close to the signer's dispose.
	 */
	static class OnClosedInputStream extends InputStream
	{
		private InputStream m_Input;
		protected PDFSignerTarget m_Signer;
		OnClosedInputStream(InputStream is, PDFSignerTarget signer)
		{
			m_Input = is;
			m_Signer = signer;
		}

		public int read() throws IOException
		{
			return m_Input.read();
		}

		public void close() throws IOException
		{
			try
			{
				FileUtil.close(m_Input);
			}
			finally
			{
				// Runs in finally so that dispose happens even if closing the underlying stream
				// fails.
				if(m_Signer.m_DisposeOnClose)
				{
					m_Signer.dispose();
				}
			}
		}
	}

	/**
	 * Hands bytes straight to the buffered temp file. Closing it flushes the file and then signs
	 * it.
	 */
	public static class CloseOutputStream extends OutputStream
	{
		protected PDFSignerTarget m_Signer;
		protected boolean m_IsClosed;
		private final OutputStream m_OutputStream;
		private final Map<String, String> m_LocalProperties;
		private File m_CacheFile;


		public CloseOutputStream(OutputStream bos, Map<String, String> properties, PDFSignerTarget signer)
		{
			m_LocalProperties = properties;
			m_OutputStream = bos;
			m_Signer = signer;
			assert(m_OutputStream!=null);
		}

		public void write(int b) throws IOException
		{
			m_OutputStream.write(b);
		}

		public void write(byte[] b) throws IOException
		{
			m_OutputStream.write(b,0,b.length);
		}

		public void write(byte[] b, int off, int len) throws IOException
		{
			m_OutputStream.write(b,off,len);
		}

		public void close() throws IOException
		{
			// A repeat close does nothing. The flag is set in finally, so a failed signing is not
			// retried by a second close.
			if(m_IsClosed)
				return;
			try
			{
				// Must close first so that all buffered bytes reach the cache file before
				// PdfReader opens it.
				FileUtil.close(m_OutputStream);
				synchronized (m_Signer)
				{
					// Puts back this stream's own cache file, because a later getOutputStream call
					// may have replaced the shared field.
					if(m_CacheFile!=null) m_Signer.m_CacheFileForSign = m_CacheFile;
					m_Signer.signPDF(m_LocalProperties);
				}
			}
			catch (DocumentException e)
			{
				// DocumentException is wrapped so that close keeps the IOException signature of
				// OutputStream.
				throw new IOException(e.getMessage());
			}
			finally
			{
				m_IsClosed = true;
			}

		}
	}

	public final static String SELF_SIGNED = "self-signed";
	public final static String WINCERSIGN_SIGN = "wincer-signed";
	/**
	 * Passed to Safe.decrypt when the key password is marked as encrypted.
	 */
	public static String DEFAULT_ENCRYPT = "ElixirSafe";
	public final static String OUTPUT_MODE_STREAM_MEMORY = "output-mode-streamed-memory";
	public final static String OUTPUT_MODE_STREAM_CACHED = "output-mode-streamed-cached";
	public final static String OUTPUT_MODE_FILE = "output-mode-file";

    public static final String CERTIFICATE_NOT = "certificate-not";
    public static final String CERTIFICATE_NO_CHANGE_ALLOWED =
            "certificate-no-changes";
    public static final String CERTIFICATE_FORM_FILING = "certificate-form-filling";
    public static final String CERTIFICATE_FORM_FILING_AND_ANNOTATION = "certificate-form-filling-annotation";
    /**
     * sign-page values; a plain page number string is also accepted by getPage.
     */
    public final static String SIGN_NO_PAGE = "sign-no-page";
	public final static String SIGN_FIRST_PAGE = "sign-first-page";
	public final static String SIGN_LAST_PAGE = "sign-last-page";

	/**
	 * Position values that getRect reads by prefix and suffix.
	 */
	public final static String TOP_LEFT = "top-left";
	public final static String TOP_CENTRE = "top-centre";
	public final static String TOP_RIGHT = "top-right";

	public final static String MID_LEFT = "mid-left";
	public final static String MID_CENTRE = "mid-centre";
	public final static String MID_RIGHT = "mid-right";

	public final static String BOTTOM_LEFT = "bottom-left";
	public final static String BOTTOM_CENTRE = "bottom-centre";
	public final static String BOTTOM_RIGHT = "bottom-right";

	/**
	 * Property keys passed to getValue together with the local properties.
	 */
	public final static String KEYSTORE_TYPE = "keystore-type";
	public final static String KEYSTORE_URL = "keystore-url";

    public final static String SIGNER_APPEND = "signer-append";
	public final static String SIGNATURE_APPEARANCE = "signer-appearance";

	public final static String SIGNATURE_IMAGE_URL = "signer-image-url";

	public final static String KEY_ALIAS = "key-alias";
	public final static String KEY_PASSWORD = "key-password";
	public final static String KEY_PASSWORD_ENCRYPT = "key-password-encrypted";

    public final static String CERTIFICATION_LEVEL = "certificate-level";

    public final static String INFO_REASON = "info-reason";
	public final static String INFO_LOCATION = "info-location";

	public final static String SIGN_PAGE = "sign-page";

	public final static String SIGNATURE_X = "sign-x";
	public final static String SIGNATURE_Y = "sign-y";
	public final static String SIGNATURE_WIDTH = "sign-width";
	public final static String SIGNATURE_HEIGHT = "sign-height";
	public final static String SIGNATURE_POSITION = "sign-position";

	public final static String MIME_TYPE = "mime-type";
	public final static String OUTPUT_MODE = "output-mode";

	public final static String OUTPUT_FILE_LOCATION = "output-file-location";

	/**
	 * Stream mode ids set by getSignToOutput and tested by getInputStream and dispose.
	 */
	private static int MODE_TARGET_FILE = 2;
	private static int MODE_STREAM_MEMORY = 4;
	private static int MODE_STREAM_TEMPFILE = 8;

	protected boolean m_DisposeOnClose = true;
	/**
	 * Starts as the temp-file mode until getSignToOutput runs.
	 */
	protected int m_StreamMode = MODE_STREAM_TEMPFILE;
	protected transient File m_StreamFileCached;
	protected ByteArrayOutputStream m_ByteArrayOutputStream;
	protected File m_File;
    protected transient File m_CacheFileForSign;
}
