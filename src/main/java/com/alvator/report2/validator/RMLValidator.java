package com.alvator.report2.validator;

import com.alvator.arch.Elixir;
import com.alvator.report2.I18N;
import com.alvator.report2.raw.ReportLoader;
import com.alvator.report2.raw.model.ControlSource;
import com.alvator.report2.raw.model.DataSource;
import com.alvator.report2.raw.model.Group;
import com.alvator.report2.raw.model.IRawElementHolder;
import com.alvator.report2.raw.model.ISequenceStep;
import com.alvator.report2.raw.model.Image;
import com.alvator.report2.raw.model.RawModelElement;
import com.alvator.report2.raw.model.RawReport;
import com.alvator.report2.raw.model.Section;
import com.alvator.report2.raw.model.SectionInvocation;
import com.alvator.report2.raw.model.SubReport;
import com.alvator.repository.IValidator;
import com.alvator.repository.Validator;
import com.alvator.util.StringUtil;
import com.alvator.v2.repository.FileObject;
import com.alvator.v2.repository.Repository;

import java.io.IOException;

/**
 * Registers itself as the validator for "rml" files as soon as it is constructed.
 */
public class RMLValidator implements IValidator {

    public RMLValidator() {
        Validator v = Elixir.get(Validator.class);
        v.register("rml", this);
    }

    /**
     * Validate the specified RML file, reporting any problems to the collector.
     * 
     * @param fo,
     *                the Repository Object containing the RML file
     * @param collector,
     *                the issue collector
     */
    @Override
    public void validate(FileObject fo, IssueCollector collector) {
        try {
            // Checks run only on the loaded model, so any failure to read or parse the file ends
            // up in the catch blocks below.
            RawReport report = ReportLoader.readRML(fo, false);
            // validate sections
            for (ISequenceStep step : report.getSequenceStepList()) {
                // Only section invocations are checked, and disabled ones are skipped, so errors
                // in sections that will not run go unreported.
                if (step instanceof SectionInvocation) {
                    SectionInvocation si = (SectionInvocation) step;
                    if (si.isEnabled()) {
                        validate(fo, report, si, collector);
                    }
                }
            }
            // validate data sources
            for (DataSource ds : report.getDataSourceList()) {
                // Each data source name is looked up as a file in the repository, not inside the
                // report.
                validateFO(fo, ds.getDataSourceName(), "RMLValidator.DataSourceNotFound", collector);
            }
        } catch (IOException e) {
            // This catch must stay ahead of the Throwable catch, or I/O failures would lose their
            // own message.
            collector.add(new Issue(fo, 2, msgText("RMLValidator.IOException"), new String[] {}));
        } catch (Throwable t) {
            // Some throwables carry no message, so toString() is the fallback and the issue always
            // gets a non-null argument.
            String msg = t.getMessage();
            if (msg == null) {
                msg = t.toString();
            }
            collector.add(new Issue(fo, 1, msgText("RMLValidator.Error"), new String[] { msg }));
        }
    } // end validate(FileObject, IssueCollector)

    public void validate(FileObject fo, RawReport report, SectionInvocation si, IssueCollector collector) {
        String reportName = si.getReportName();
        String sectionName = si.getSectionName();
        String dsName = si.getDataSourceName();
        // An invocation either names another report, which is checked only as a repository file,
        // or a section of this report.
        if (StringUtil.notEmpty(reportName)) {
            validateFO(fo, reportName, "RMLValidator.ReportNotFound", collector);
        } else {
            Section s = report.getSection(sectionName);
            if (s == null) {
                collector.add(new Issue(fo, 4, msgText("RMLValidator.SectionNotFound"),
                        new String[] { sectionName }));
            } else {
                // check data source
                String sectionDS = StringUtil.notEmpty(dsName) ? dsName : s.getDataSource();
                if (StringUtil.notEmpty(sectionDS)) {
                    if (report.getDataSource(sectionDS) == null) {
                        collector.add(new Issue(fo, 4, msgText("RMLValidator.DataSourceNotFound"),
                                new String[] { sectionDS }));
                    }
                }
                // check page setup
                String psName = s.getPageSetup();
                // Unlike the data source, the page setup is looked up even when its name is empty.
                if (report.getPageSetup(psName) == null) {
                    collector.add(new Issue(fo, 4, msgText("RMLValidator.PageSetupNotFound"),
                            new String[] { psName }));
                }
                // now validate the section itself
                validateSection(fo, report, s, collector);
            }
        }
    }

    /**
     * Parts are checked in layout order: page header, section header, each group's header and
     * footer, detail, section footer, page footer.
     */
    public void validateSection(FileObject fo, RawReport report, Section s, IssueCollector collector) {
        validateHolder(fo, report, s.getPageHeader(), collector);
        validateHolder(fo, report, s.getSectionHeader(), collector);
        for (Group g : s.getGroupList()) {
            validateHolder(fo, report, g.getGroupHeader(), collector);
            validateHolder(fo, report, g.getGroupFooter(), collector);
        }
        validateHolder(fo, report, s.getDetail(), collector);
        validateHolder(fo, report, s.getSectionFooter(), collector);
        validateHolder(fo, report, s.getPageFooter(), collector);
    }

    /**
     * Validate the specified Element Holder and, recursively, any holders it
     * contains.
     * 
     * @param chunk,
     *                the Holder implementation to be validated
     * @param collector,
     *                the issue collector
     */
    public void validateHolder(FileObject fo, RawReport report, IRawElementHolder chunk, IssueCollector collector) {
        // A null holder means the part is absent and yields no issues.
        if (chunk != null) {
            for (RawModelElement rme : chunk.getRawElementList()) {
                // Each element is checked before the elements nested inside it.
                validateRME(fo, report, rme, collector);
                // check for other Holder elements
                if (rme instanceof IRawElementHolder) {
                    validateHolder(fo, report, (IRawElementHolder) rme, collector);
                }
            }
        }
    }

    /**
     * Validate the specified RawModelElement
     * 
     * @param rme,
     *                the Raw Model Element to be validated
     * @param collector,
     *                the issue collector
     */
    public void validateRME(FileObject fo, RawReport report, RawModelElement rme, IssueCollector collector) {
        String tag = rme.getTagName();
        // The tag name decides the cast, so an "image" tag must always be an Image.
        if ("image".equals(tag)) {
            Image im = (Image) rme;
            validateURL(fo, im.getControlSource(), "RMLValidator.ImageNotFound", collector);
        } else if ("sub-report".equals(rme.getTagName())) {
            SubReport sub = (SubReport) rme;
            String reportName = sub.getReportName();
            // A sub-report with an empty name is not checked.
            if (StringUtil.notEmpty(reportName)) {
                validateFO(fo, reportName, "RMLValidator.ReportNotFound", collector);
            }
        }
    }

    /**
     * Validate the specified Control Source if it refers to a URL.
     * 
     * @param cs,
     *                the ControlSource instance
     * @param msg,
     *                the message key used if the URL cannot be found
     * @param collector,
     *                the issue collector
     */
    public void validateURL(FileObject fo, ControlSource cs, String msg, IssueCollector collector) {
        // Only URL-type control sources name a file; all other types are skipped.
        if ("URL".equals(cs.getType())) {
            validate(fo, cs.getURL(), msg, collector);
        }
    }

    /**
     * Check that the specified url names a file in the repository. If it does
     * not, an {@link Issue} describing the problem is added to the collector.
     * 
     * @param fo,
     *                the File Object being validated
     * @param url,
     *                the name of the file to look up
     * @param msg,
     *                the message key used if the file cannot be found
     * @param collector
     *                the issue collector
     */
    public void validateFO(FileObject fo, String url, String msg, IssueCollector collector) {
        // The url must be non-null. "repository:/a/b.rml" is looked up as "/a/b.rml", and a name
        // without the prefix is looked up as is.
        if (!url.contains("${")) { // skip if we have a variable reference
            String shortName = url.startsWith("repository:") ? url.substring(url.indexOf(':') + 1) : url;
            Repository r = Elixir.get(Repository.class);
            FileObject test = r.getFile(shortName);
            if (test == null) {
                collector.add(new Issue(fo, 3, msgText(msg), new String[] { url }));
            }
        }
    }

    public void validate(FileObject fo, String url, String msg, IssueCollector collector) {
        // Unlike validateFO, only "repository:" URLs are looked up; any other URL passes
        // unchecked.
        if (!url.contains("${") && url.startsWith("repository:")) { // skip if we have a variable reference
            // startsWith guarantees that the first ':' ends the prefix, e.g.
            // "repository:/img/logo.png" gives "/img/logo.png".
            String shortName = url.substring(url.indexOf(':') + 1);
            Repository r = Elixir.get(Repository.class);
            FileObject test = r.getFile(shortName);
            if (test == null) {
                collector.add(new Issue(fo, 3, msgText(msg), new String[] { url }));
            }
        }
    }

    public static String msgText(String name) {
        return I18N.ERD.getString(name);
    }

} // end class RMLValidator
