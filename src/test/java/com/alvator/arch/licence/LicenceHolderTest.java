package com.alvator.arch.licence;

import static org.junit.Assert.fail;

import java.io.File;
import java.io.FileWriter;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.alvator.arch.Elixir;

/** The licence check stays in force: no licence file, or one that is not signed, refuses a start. */
public class LicenceHolderTest {
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    private void expectRefused(ILicence licence) {
        try {
            licence.ensureValid();
            fail("a start without a valid licence must be refused");
        } catch (LicenceException expected) {
        }
    }

    @Test
    public void refusesAMissingOrUnsignedLicence() throws Exception {
        File home = temp.newFolder("home");
        File config = new File(home, "config");
        config.mkdirs();
        String old = System.getProperty(Elixir.HOME_PROPERTY);
        System.setProperty(Elixir.HOME_PROPERTY, home.getAbsolutePath());
        try {
            Product product = new Product("Test-license.txt", "Test Product", 8);
            expectRefused(new Licence(product));

            FileWriter w = new FileWriter(new File(config, "Test-license.txt"));
            w.write("product=Test Product\nversion=8\nexpiry=2999-12-31\nsignature=AAAA\n");
            w.close();
            expectRefused(new Licence(product));
        } finally {
            if (old == null)
                System.clearProperty(Elixir.HOME_PROPERTY);
            else
                System.setProperty(Elixir.HOME_PROPERTY, old);
        }
    }
}
