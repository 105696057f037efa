/*
 * Repository file actions page script (/tool/repository/<file>). Each action of the page is a
 * form whose method, URL and hidden parameters RepositoryEngine writes, and which its own submit
 * button sends, so the page calls nothing of this script.
 */
