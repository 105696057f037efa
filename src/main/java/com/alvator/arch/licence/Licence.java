package com.alvator.arch.licence;

import com.alvator.arch.Elixir;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.time.LocalDate;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.Properties;

import org.apache.log4j.Logger;

/**
 * The licence of the registered product, read from the product's licence file.
 * <p>
 * The file is a UTF-8 properties file. Besides the licensed properties it holds "product" and
 * "version" (which must name the registered product and its version), "expiry" ("none" or a
 * yyyy-MM-dd date, the last valid day) and "signature": the Base64 SHA256withRSA signature, made
 * by the issuer, of every other property as "key=value\n" lines in key order. The signature is
 * checked with the issuer's public key, shipped as the class-path resource VERIFY_KEY
 * (X.509 encoded). Without the file, the key or a matching signature, the licence is not valid.
 */
public class Licence implements ILicence
{
    public static final String VERIFY_KEY = "/com/alvator/arch/licence/licence-verify.der";

    public static final String SIGNATURE = "signature";
    public static final String PRODUCT = "product";
    public static final String VERSION = "version";
    public static final String EXPIRY = "expiry";

    /**
     * The licence of the product registered with the registry (as IProduct or Product).
     */
    public Licence()
    {
        this(null);
    }

    public Licence(IProduct product)
    {
        m_Product = product;
    }

    @Override
    public void ensureValid() throws LicenceException
    {
        Properties props = load();
        String expiry = props.getProperty(EXPIRY);
        if (expiry == null)
        {
            throw new LicenceException("Licence has no expiry");
        }
        if (!"none".equals(expiry.trim()))
        {
            LocalDate last;
            try
            {
                last = LocalDate.parse(expiry.trim());
            }
            catch (DateTimeParseException ex)
            {
                throw new LicenceException("Licence expiry is not a date: " + expiry);
            }
            if (LocalDate.now().isAfter(last))
            {
                throw new LicenceException("Licence expired on " + expiry);
            }
        }
    }

    @Override
    public String getProperty(String key) throws LicenceException
    {
        ensureValid();
        if (SIGNATURE.equals(key))
        {
            return null;
        }
        return load().getProperty(key);
    }

    @Override
    public String[] getKeys() throws LicenceException
    {
        ensureValid();
        List<String> keys = new ArrayList<String>(load().stringPropertyNames());
        keys.remove(SIGNATURE);
        Collections.sort(keys);
        return keys.toArray(new String[keys.size()]);
    }

    /**
     * Reads and verifies the licence file once; later calls return the same result.
     */
    private synchronized Properties load() throws LicenceException
    {
        if (m_Properties == null && m_Error == null)
        {
            try
            {
                m_Properties = read();
            }
            catch (LicenceException ex)
            {
                m_Error = ex;
                m_Log.warn(ex.getMessage());
            }
        }
        if (m_Error != null)
        {
            throw new LicenceException(m_Error.getMessage(), m_Error.getCause());
        }
        return m_Properties;
    }

    private Properties read() throws LicenceException
    {
        IProduct product = m_Product != null ? m_Product : Elixir.get(IProduct.class);
        if (product == null || product.getLicenceFile() == null)
        {
            throw new LicenceException("No product registered");
        }

        File file = new File(product.getLicenceFile());
        if (!file.isAbsolute())
        {
            file = new File(Elixir.getConfigDir(), product.getLicenceFile());
        }
        if (!file.isFile())
        {
            throw new LicenceException("No licence file " + file.getAbsolutePath());
        }

        Properties props = new Properties();
        try
        {
            Reader r = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8);
            try
            {
                props.load(r);
            }
            finally
            {
                r.close();
            }
        }
        catch (IOException ex)
        {
            throw new LicenceException("Unable to read licence " + file.getAbsolutePath() + ": " + ex, ex);
        }

        verify(props);

        if (!product.getProductName().equals(props.getProperty(PRODUCT)))
        {
            throw new LicenceException("Licence is not for " + product.getProductName());
        }
        if (!String.valueOf(product.getVersion()).equals(trim(props.getProperty(VERSION))))
        {
            throw new LicenceException("Licence is not for version " + product.getVersion());
        }
        return props;
    }

    private static String trim(String s)
    {
        return s == null ? null : s.trim();
    }

    /**
     * Checks the signature against the issuer's public key.
     */
    private static void verify(Properties props) throws LicenceException
    {
        String sig = props.getProperty(SIGNATURE);
        if (sig == null || sig.trim().length() == 0)
        {
            throw new LicenceException("Licence is not signed");
        }

        PublicKey key = readKey();

        List<String> keys = new ArrayList<String>(props.stringPropertyNames());
        keys.remove(SIGNATURE);
        Collections.sort(keys);
        StringBuilder sb = new StringBuilder();
        for (String k : keys)
        {
            sb.append(k).append('=').append(props.getProperty(k)).append('\n');
        }

        try
        {
            Signature s = Signature.getInstance("SHA256withRSA");
            s.initVerify(key);
            s.update(sb.toString().getBytes(StandardCharsets.UTF_8));
            if (!s.verify(Base64.getMimeDecoder().decode(sig.trim())))
            {
                throw new LicenceException("Licence signature does not match");
            }
        }
        catch (IllegalArgumentException ex)
        {
            throw new LicenceException("Licence signature is not readable", ex);
        }
        catch (GeneralSecurityException ex)
        {
            throw new LicenceException("Licence cannot be verified: " + ex, ex);
        }
    }

    private static PublicKey readKey() throws LicenceException
    {
        InputStream is = Licence.class.getResourceAsStream(VERIFY_KEY);
        if (is == null)
        {
            throw new LicenceException("Licence cannot be verified: verification key " + VERIFY_KEY + " not available");
        }
        try
        {
            try
            {
                byte[] der = is.readAllBytes();
                return KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(der));
            }
            finally
            {
                is.close();
            }
        }
        catch (IOException ex)
        {
            throw new LicenceException("Licence cannot be verified: " + ex, ex);
        }
        catch (GeneralSecurityException ex)
        {
            throw new LicenceException("Licence cannot be verified: " + ex, ex);
        }
    }

    private static final Logger m_Log = Logger.getLogger(Licence.class);

    private final IProduct m_Product;
    private Properties m_Properties;
    private LicenceException m_Error;
}
