package com.alvator.report2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alvator.arch.Elixir;
import com.alvator.report2.validator.RMLValidator;
import com.alvator.repository.Validator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.ExternalResource;

/**
 * The report validator as the designer and the server register it: an issue names the item that
 * the report refers to and that cannot be found.
 */
public class ReportValidatorTest
{
    @ClassRule
    public static final ExternalResource FIXTURE = ReportFixture.classRule();

    @Test
    public void missingDataSourceIsNamed() throws Exception
    {
        ReportFixture.write("orphan.rml", ReportFixture.salesRml().replace("/test/Sales.ds", "/test/Nowhere.ds"));
        Elixir.register(Validator.class);
        new RMLValidator();
        List<String> issues = new ArrayList<String>();
        assertTrue(Elixir.get(Validator.class).validate(ReportFixture.repository.getFile("/test/orphan.rml"),
            issue -> issues.add(issue.toString())));
        assertEquals(Arrays.asList("/test/orphan.rml: The data source /test/Nowhere.ds cannot be found."), issues);
    }
}
