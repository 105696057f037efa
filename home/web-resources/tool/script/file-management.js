/*
 * File manager page script (/tool/file). Each panel's elements carry ids made of the panel's side
 * ("file-left" or "file-right") and a suffix, as FileManagementEngine builds them: the hidden bars
 * SIDE-delete, -rename, -upload, -newdir with their forms, the download form, the listing form
 * SIDE-children with its mode field, and the rename and download buttons. The actions go to the
 * file servlet (copy, move, delete, rename, newdir), to the repository tool (upload) and to the
 * archive servlet (download); each answers with a redirect back to the page.
 */

var FILE_BARS = ['delete', 'rename', 'upload', 'newdir'];

/** The ticked entries of a panel's listing. */
function checkedChoices(side) {
    var form = $(side + '-children');
    if (!form) {
        return [];
    }
    return form.getInputs('checkbox', 'choice').findAll(function (c) { return c.checked; });
}

/** Shows one bar of the panel and hides the others. */
function showBar(side, name) {
    FILE_BARS.each(function (bar) {
        var el = $(side + '-' + bar);
        if (el) {
            if (bar === name) {
                el.show();
            } else {
                el.hide();
            }
        }
    });
}

function hideBar(side, name) {
    $(side + '-' + name).hide();
}

/** Runs an action of the listing form on the ticked entries. */
function submitChildren(side, mode) {
    if (checkedChoices(side).length === 0) {
        return;
    }
    $(side + '-children-mode').value = mode;
    $(side + '-children').submit();
}

/**
 * Enables the panel's buttons for what is ticked: rename needs one entry, copy, move and delete
 * at least one, and download (of the whole folder) none.
 */
function checkEnabled(side) {
    var actions = $(side + '-actions');
    if (!actions) {
        return;
    }
    var count = checkedChoices(side).length;
    actions.select('input').each(function (button) {
        var onclick = button.getAttribute('onclick') || '';
        if (/fileCopy|fileMove|fileDelete/.test(onclick)) {
            button.disabled = count === 0;
        }
    });
    $(side + '-rename-button').disabled = count !== 1;
    $(side + '-download-button').disabled = count !== 0;
}

function initialCheckEnabled() {
    ['file-left', 'file-right'].each(checkEnabled);
}

function fileCopy(side) {
    submitChildren(side, 'copy');
}

function fileMove(side) {
    submitChildren(side, 'move');
}

function fileDelete(side) {
    if (checkedChoices(side).length > 0) {
        showBar(side, 'delete');
    }
}

function okDelete(side) {
    submitChildren(side, 'delete');
}

function cancelDelete(side) {
    hideBar(side, 'delete');
}

/** Fills the rename form with the one ticked entry, whose name is also the new name to edit. */
function fileRename(side) {
    var checked = checkedChoices(side);
    if (checked.length !== 1) {
        return;
    }
    var form = $(side + '-rename-form');
    form.getInputs('hidden', 'oldName')[0].value = checked[0].value;
    var newName = form.getInputs('text', 'newName')[0];
    newName.value = checked[0].value;
    showBar(side, 'rename');
    newName.focus();
}

function okRename(side) {
    $(side + '-rename-form').submit();
}

function cancelRename(side) {
    hideBar(side, 'rename');
}

function fileNewDir(side) {
    showBar(side, 'newdir');
    $(side + '-newdir-form').getInputs('text', 'theDir')[0].focus();
}

function okNewDir(side) {
    $(side + '-newdir-form').submit();
}

function cancelNewDir(side) {
    hideBar(side, 'newdir');
}

function fileUpload(side) {
    showBar(side, 'upload');
}

function okUpload(side) {
    $(side + '-upload-form').submit();
}

function cancelUpload(side) {
    hideBar(side, 'upload');
}

function folderDownload(side) {
    $(side + '-download-form').submit();
}

function fileContinue(url) {
    window.location.href = url;
}
