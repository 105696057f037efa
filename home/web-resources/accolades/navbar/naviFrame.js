/*
 * Page navigator of the paged HTML export, loaded by the frameset page (index.html) that the
 * export writes beside its pages. pageList.js, loaded before it, sets pageCount and pagePrefix,
 * the URL of the export's folder; page n is pagePrefix + "page" + n in eight digits + ".html".
 * The navigation bar (navigationFrame.html, in the frame naviBarFrame) calls these functions to
 * show a page in the frame naviMainFrame.
 */
var currentPage = 1;

function pageURL(n) {
    var s = String(n);
    while (s.length < 8) {
        s = '0' + s;
    }
    return pagePrefix + 'page' + s + '.html';
}

/** Shows page n (kept within 1 and pageCount); a value that is no number keeps the page. */
function gotoPage(n) {
    n = parseInt(n, 10);
    if (isNaN(n)) {
        n = currentPage;
    }
    currentPage = Math.max(1, Math.min(pageCount, n));
    window.frames['naviMainFrame'].location.href = pageURL(currentPage);
    showPage();
}

function firstPage() {
    gotoPage(1);
}

function previousPage() {
    gotoPage(currentPage - 1);
}

function nextPage() {
    gotoPage(currentPage + 1);
}

function lastPage() {
    gotoPage(pageCount);
}

/** Shows the current page and the page count in the navigation bar. */
function showPage() {
    var bar = window.frames['naviBarFrame'];
    if (bar && bar.showPage) {
        bar.showPage(currentPage, pageCount);
    }
}
