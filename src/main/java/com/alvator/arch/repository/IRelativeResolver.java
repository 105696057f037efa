package com.alvator.arch.repository;

/**
 * Resolves a repository URL written relative to a document against the document's own place in
 * the repository.
 */
public interface IRelativeResolver
{
    /**
     * The URL as an absolute "repository:" URL when it is relative to the document; other URLs
     * unchanged.
     */
    public String getRelativeRepositoryURL(String url);
}
