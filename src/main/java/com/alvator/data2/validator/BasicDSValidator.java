/*
 * Gives data source validators two checks that report a repository file that cannot be found to
 * the issue collector; both skip any value containing "${".
 */
package com.alvator.data2.validator;

import com.alvator.arch.Elixir;
import com.alvator.ensemble.I18N;
import com.alvator.repository.IValidator;
import com.alvator.v2.repository.FileObject;
import com.alvator.v2.repository.Repository;

public abstract class BasicDSValidator implements IDSValidator {

	public void validateURL(FileObject fo, String url, IValidator.IssueCollector collector) {
		if (!url.contains("${")) {
			// Only "repository:" URLs are looked up, and other schemes pass unchecked.
			// substring(11) drops the 11-character prefix, e.g. "repository:data/a.csv" looks up
			// "data/a.csv".
			if (url.startsWith("repository:")) {
				String shortName = url.substring(11);
				Repository r = Elixir.get(Repository.class);
				FileObject test = r.getFile(shortName);
				if (test == null) {
					String msg = I18N.ENSEMBLE.getString("DSValidator.FileNotFound");
					collector.add(new IValidator.Issue(fo, 3, msg, new String[] {url}));
				}
			}
		}
	}

	public void validatePath(FileObject fo, String path, IValidator.IssueCollector collector) {
		if (!path.contains("${")) {
			// Unlike validateURL, a path without the prefix is looked up as is, so every path
			// without a placeholder must name an existing repository file.
			String shortName = path.startsWith("repository:") ? path.substring(11) : path;
			Repository r = Elixir.get(Repository.class);
			FileObject test = r.getFile(shortName);
			if (test == null) {
				String msg = I18N.ENSEMBLE.getString("DSValidator.FileNotFound");
				collector.add(new IValidator.Issue(fo, 3, msg, new String[] {path}));
			}
		}
	}
}
