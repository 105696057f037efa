/*
 * Dashboard page script: sends the selections and events made in the views of a dashboard page
 * to the dashboard servlets and carries out the actions they reply (views to refresh, pages to
 * open). The page sets dashboardPerspective to the URL-encoded repository path of the .pml.
 *
 * Replies are "actions" documents:
 *   <view name="V"/>      reload view V from /tool/dashboard-view/<pml>?view=V
 *   <refresh url="U"/>    a dashboard URL (another card) replaces the page; any other URL
 *                         (rendered report, generated data) opens in a new window
 */
var Dashboard = (function () {

    function base(servlet) {
        return '/tool/' + servlet + dashboardPerspective;
    }

    function request(method, url, body, done) {
        var xhr = new XMLHttpRequest();
        xhr.open(method, url, true);
        if (body !== null) {
            xhr.setRequestHeader('Content-Type', 'application/x-www-form-urlencoded; charset=UTF-8');
        }
        xhr.onreadystatechange = function () {
            if (xhr.readyState === 4) {
                if (xhr.status === 200) {
                    done(xhr);
                } else if (window.console) {
                    window.console.log('dashboard: ' + url + ' failed: ' + xhr.status);
                }
            }
        };
        xhr.send(body);
    }

    function form(params) {
        var parts = [];
        for (var k in params) {
            if (params.hasOwnProperty(k)) {
                parts.push(encodeURIComponent(k) + '=' + encodeURIComponent(params[k]));
            }
        }
        return parts.join('&');
    }

    /** The element holding a view: the one with a data-view attribute around el. */
    function viewElement(el) {
        while (el && el.getAttribute) {
            if (el.getAttribute('data-view')) {
                return el;
            }
            el = el.parentNode;
        }
        return null;
    }

    function findView(name) {
        var all = document.querySelectorAll('[data-view]');
        for (var i = 0; i < all.length; i++) {
            if (all[i].getAttribute('data-view') === name) {
                return all[i];
            }
        }
        return null;
    }

    /**
     * Reloads one view: the view servlet writes the view's content positioned within the view's
     * own box, which replaces what the box held.
     */
    function refreshView(name) {
        request('GET', base('dashboard-view') + '?view=' + encodeURIComponent(name), null, function (xhr) {
            var box = findView(name);
            if (box) {
                box.innerHTML = xhr.responseText;
            }
        });
    }

    function perform(xhr) {
        var doc = xhr.responseXML;
        if (!doc || !doc.documentElement) {
            return;
        }
        var nodes = doc.documentElement.childNodes;
        for (var i = 0; i < nodes.length; i++) {
            var n = nodes[i];
            if (n.nodeType !== 1) {
                continue;
            }
            var tag = n.localName || n.nodeName;
            if (tag === 'view') {
                refreshView(n.getAttribute('name'));
            } else if (tag === 'refresh') {
                var url = n.getAttribute('url');
                if (url.indexOf('/tool/dashboard/') === 0 || url.indexOf('/dashboard/dashboard/') === 0) {
                    window.location.href = url;
                } else {
                    window.open(url);
                }
            }
        }
    }

    /** Sends the selected indices of a view and carries out the reply. */
    function sendSelection(view, indices) {
        request('GET', base('dashboard-data') + '?' + form({ view: view, selection: indices.join(',') }),
                null, perform);
    }

    /** The items of a view that call the same handler as el, in document order. */
    function items(viewEl, el) {
        var handler = el.getAttribute('onclick');
        var name = handler.substring(0, handler.indexOf('('));
        var found = [];
        var all = viewEl.getElementsByTagName(el.tagName);
        for (var i = 0; i < all.length; i++) {
            var h = all[i].getAttribute('onclick');
            if (h && h.indexOf(name + '(') === 0) {
                found.push(all[i]);
            }
        }
        return found;
    }

    function isSelected(el) {
        return /-sel$/.test(el.className || '');
    }

    function mark(el, selected) {
        var c = el.className || '';
        if (selected) {
            el.className = c.replace(/-text$/, '-sel');
        } else {
            el.className = c.replace(/-sel$/, '-text');
        }
    }

    /**
     * A click on one item (row, cell, tag, button) of a view. mode "single" selects only that
     * item, "toggle" flips it, "multi" flips it with Ctrl/Shift held and else selects only it.
     */
    function itemSelect(id, event, mode) {
        var el = document.getElementById(id);
        if (!el) {
            return;
        }
        var viewEl = viewElement(el);
        if (!viewEl) {
            return;
        }
        var list = items(viewEl, el);
        var adding = mode === 'toggle' || (mode === 'multi' && event && (event.ctrlKey || event.shiftKey || event.metaKey));
        var indices = [];
        for (var i = 0; i < list.length; i++) {
            var sel;
            if (list[i] === el) {
                sel = adding ? !isSelected(el) : true;
            } else {
                sel = adding ? isSelected(list[i]) : false;
            }
            mark(list[i], sel);
            if (sel) {
                indices.push(i);
            }
        }
        sendSelection(viewEl.getAttribute('data-view'), indices);
    }

    /** A choice in a combo view: option 0 is "none", the last of a multi combo is "all". */
    function comboSelect(id, multi) {
        var combo = document.getElementById(id);
        var viewEl = viewElement(combo);
        if (!combo || !viewEl) {
            return;
        }
        var count = combo.options.length - 1 - (multi ? 1 : 0);
        var indices = [];
        for (var i = 0; i < combo.options.length; i++) {
            var o = combo.options[i];
            if (!o.selected) {
                continue;
            }
            var v = parseInt(o.value, 10);
            if (multi && v === count + 1) {
                indices = [];
                for (var j = 0; j < count; j++) {
                    indices.push(j);
                }
                break;
            }
            if (v > 0) {
                indices.push(v - 1);
            }
        }
        sendSelection(viewEl.getAttribute('data-view'), indices);
    }

    return {
        tableSingleSelect: function (id, event) { itemSelect(id, event, 'single'); },
        tableToggleSelect: function (id, event) { itemSelect(id, event, 'toggle'); },
        tableMultiSelect: function (id, event) { itemSelect(id, event, 'multi'); },
        gridSingleSelect: function (id, event) { itemSelect(id, event, 'single'); },
        gridToggleSelect: function (id, event) { itemSelect(id, event, 'toggle'); },
        gridMultiSelect: function (id, event) { itemSelect(id, event, 'multi'); },
        cloudSingleSelect: function (id, event) { itemSelect(id, event, 'single'); },
        cloudMultiSelect: function (id, event) { itemSelect(id, event, 'multi'); },
        buttonsSelect: function (id, event) { itemSelect(id, event, 'single'); },
        cubeSelect: function (id, event) { itemSelect(id, event, 'single'); },
        comboSingleSelect: function (id) { comboSelect(id, false); },
        comboMultiSelect: function (id) { comboSelect(id, true); },

        /** A chart or map area: idx counts the areas of the view from 1. */
        chartSelect: function (view, idx) { sendSelection(view, [idx - 1]); },
        mapSelect: function (view, idx) { sendSelection(view, [idx - 1]); },

        /** An event ("click", "doubleClick", "click:key[:value]") on a view. */
        notifyEvent: function (view, event) {
            request('POST', base('dashboard-event'), form({ view: view, event: event }), perform);
        },

        refreshView: refreshView
    };
})();
