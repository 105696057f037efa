/*
 * Repository tree script. In the tree that RepositoryTree renders (/tool/tree.html) every folder
 * node starts closed: its label, then a hidden div holding its child nodes. A click on a folder's
 * label opens or closes it; a click on a file's label opens the file's link. The folder pages of
 * /tool/repository load this script too; their labels are plain links.
 */

/** Opens or closes the folder node with this id, and shows its icon open or closed. */
function folderClick(id) {
    var node = document.getElementById(id);
    var children = null;
    for (var c = node.lastChild; c; c = c.previousSibling) {
        if (c.nodeName === 'DIV') {
            children = c;
            break;
        }
    }
    var open = children.style.display === 'none';
    children.style.display = open ? '' : 'none';
    var icon = node.getElementsByTagName('img')[0];
    if (icon) {
        icon.src = open ? '/img/folderopen.gif' : '/img/folder.gif';
    }
}

/** Opens the file of the leaf node with this id at its link. */
function leafClick(id, link) {
    window.location.href = link;
}
