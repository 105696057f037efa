// Page navigation of a zipped report. pageList.js (written with the report) defines
// pages[1..n] with the page file names and, when the report has page totals, totals[].

var currentPage = 1;

function pageCount() {
    return (typeof pages == "undefined") ? 0 : pages.length - 1;
}

function updatePageInfo() {
    try {
        var nav = window.frames["navigation"];
        var info = nav.document.getElementById("pageInfo");
        if (info) {
            info.innerHTML = "Page " + currentPage + " of " + pageCount();
        }
    } catch (e) {
        // navigation frame not loaded yet
    }
}

function showPage(n) {
    var count = pageCount();
    if (count < 1) {
        return;
    }
    if (n < 1) { n = 1; }
    if (n > count) { n = count; }
    currentPage = n;
    window.frames["content"].location.href = pages[n];
    updatePageInfo();
}

function showAnchor(page, id) {
    var count = pageCount();
    for (var i = 1; i <= count; i++) {
        if (pages[i] == page) {
            currentPage = i;
        }
    }
    window.frames["content"].location.href = page + "#" + id;
    updatePageInfo();
}

function firstPage() { showPage(1); }
function previousPage() { showPage(currentPage - 1); }
function nextPage() { showPage(currentPage + 1); }
function lastPage() { showPage(pageCount()); }
