package com.alvator.ers2.job;

import com.alvator.chore.model.DataLoop;
import com.alvator.chore.model.DataSource;
import com.alvator.chore.model.Job;
import com.alvator.chore.model.Log;
import com.alvator.chore.model.Metadata;
import com.alvator.chore.model.Task;
import com.alvator.chore.sax.ChoreSAXOut;
import com.alvator.v2.XMLWriter;

import java.io.File;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Shared by the server's job tests: the people data source (ann=Paris, bob=Rome) of the samples
 * folder, and a job looping over it saved as the designer saves a job.
 */
final class JobFixture
{
    private JobFixture()
    {
    }

    /** Writes samples/people.properties and samples/people.ds, a Properties data source over it. */
    static void writePeople(File samples) throws Exception
    {
        File props = new File(samples, "people.properties");
        Files.write(props.toPath(), "ann=Paris\nbob=Rome\n".getBytes(StandardCharsets.UTF_8));
        Files.write(new File(samples, "people.ds").toPath(), ("<ds:datasource xmlns:ds=\"http://www.alvator.com/DataSource\""
            + " name=\"people\" type=\"Properties\"><ds:properties url=\"" + props.getAbsolutePath()
            + "\"/></ds:datasource>").getBytes(StandardCharsets.UTF_8));
    }

    /** Saves, as the designer does, an enabled job running the tasks in a loop over /samples/people.ds. */
    static void writeLoopJob(File file, String name, Task... tasks) throws Exception
    {
        Job job = new Job();
        job.setName(name);
        job.setEnabled(Boolean.TRUE);
        job.setMetadata(new Metadata());
        job.setLog(new Log());
        DataLoop loop = new DataLoop();
        loop.setName("People");
        DataSource ds = new DataSource();
        ds.setName("/samples/people.ds");
        loop.setDataSource(ds);
        for (Task task : tasks) {
            loop.addTask(task);
        }
        job.addTask(loop);
        Writer w = new OutputStreamWriter(Files.newOutputStream(file.toPath()), StandardCharsets.UTF_8);
        XMLWriter xmlw = new XMLWriter(w);
        ChoreSAXOut.process(xmlw, job, true);
        xmlw.flush();
        w.close();
    }
}
