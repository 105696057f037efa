package com.alvator.chore.sax;

import com.alvator.chore.model.Job;
import com.alvator.v2.repository.FileObject;

import java.io.IOException;

/**
 * Builds the {@link Job} from the {@link FileObject}.
 */
public interface IJobBuilder {

    /**
     * Builds the job.
     * @param fo the file object to build from
     * @return the job
     * @throws IOException if the job can't be built
     */
    Job build(FileObject fo) throws IOException;
}
