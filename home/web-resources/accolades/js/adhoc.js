/*
 * Shared by the ad-hoc report and cube pages, whose *.nocache.js scripts load it: requests to the
 * tool's servlet (ElxParameters.ServletPath followed by a repository path and ?mode=...), small
 * page builders, and the choosers that a tool page and its designer both show: the fields of a
 * report, and the dimensions and measures of a cube.
 */
var AdHoc = (function () {

    var P = {};

    function url(path, mode, params) {
        var u = P.ServletPath + path.split('/').map(encodeURIComponent).join('/') + '?mode=' + mode;
        for (var k in params || {}) {
            u += '&' + encodeURIComponent(k) + '=' + encodeURIComponent(params[k]);
        }
        return u;
    }

    function message(text) {
        document.getElementById('elx-message').textContent = text;
    }

    /** A GET, or a POST of the XML text body; done gets the answer's document and the request. */
    function request(path, mode, params, body, done) {
        var xhr = new XMLHttpRequest();
        xhr.open(body === null ? 'GET' : 'POST', url(path, mode, params), true);
        if (body !== null) {
            xhr.setRequestHeader('Content-Type', 'text/xml; charset=UTF-8');
        }
        xhr.onreadystatechange = function () {
            if (xhr.readyState === 4) {
                if (xhr.status === 200) {
                    message('');
                    done(xhr.responseXML, xhr);
                } else {
                    message(mode + ' failed: ' + xhr.status + ' ' + xhr.statusText);
                }
            }
        };
        message('Working...');
        xhr.send(body);
    }

    function el(tag, attrs, kids) {
        var e = document.createElement(tag);
        for (var k in attrs || {}) {
            e.setAttribute(k, attrs[k]);
        }
        (kids || []).forEach(function (kid) {
            e.appendChild(typeof kid === 'string' ? document.createTextNode(kid) : kid);
        });
        return e;
    }

    /** A select of values, or of [value, label] pairs. */
    function select(options) {
        return el('select', {}, options.map(function (o) {
            return typeof o === 'string' ? el('option', {value: o}, [o]) : el('option', {value: o[0]}, [o[1]]);
        }));
    }

    function button(label, onclick) {
        var b = el('button', {type: 'button'}, [label]);
        b.onclick = onclick;
        return b;
    }

    function row(cells, tag) {
        return el('tr', {}, cells.map(function (c) {
            return el(tag || 'td', {}, [c]);
        }));
    }

    /** The elements named tag in a document or element, as an array. */
    function all(node, tag) {
        return node ? Array.prototype.slice.call(node.getElementsByTagName(tag)) : [];
    }

    function esc(s) {
        return String(s).replace(/&/g, '&amp;').replace(/</g, '&lt;').replace(/>/g, '&gt;').replace(/"/g, '&quot;');
    }

    /** XML text of one element; attributes with an undefined value are left out. */
    function xml(tag, attrs, inner) {
        var s = '<' + tag;
        for (var k in attrs) {
            if (attrs[k] !== undefined) {
                s += ' ' + k + '="' + esc(attrs[k]) + '"';
            }
        }
        return s + '>' + (inner || '') + '</' + tag + '>';
    }

    /** Runs run(ElxParameters) once the page is there, in place of its loading panel. */
    function start(title, run) {
        function go() {
            P = window.ElxParameters || {};
            var loading = document.getElementById('loading');
            if (loading) {
                loading.parentNode.removeChild(loading);
            }
            document.body.appendChild(el('h2', {}, [title]));
            document.body.appendChild(el('div', {id: 'elx-message', 'class': 'elx-message'}));
            run(P);
        }
        if (document.readyState === 'loading') {
            document.addEventListener('DOMContentLoaded', go);
        } else {
            go();
        }
    }

    /** The report fields, one line each: grouped, shown or left out, with a function and a sort. */
    function fieldChooser(ids) {
        var lines = {};
        var table = el('table', {'class': 'elx-fields'}, [row(['Field', 'Use', 'Function', 'Sort'], 'th')]);
        ids.forEach(function (id) {
            var line = {use: select([['', '-'], ['group', 'Group'], ['field', 'Show']]),
                fn: select(['None', 'Sum', 'Count', 'Average', 'Min', 'Max']),
                sort: select(['None', 'Ascending', 'Descending'])};
            lines[id] = line;
            table.appendChild(row([id, line.use, line.fn, line.sort]));
        });
        return {
            element: table,
            /** The chosen groups, then fields, as the group and field elements of a request. */
            xml: function () {
                var used = function (use) {
                    return ids.filter(function (id) {
                        return lines[id].use.value === use;
                    });
                };
                return used('group').map(function (id) {
                    return xml('group', {id: id, sort: lines[id].sort.value});
                }).concat(used('field').map(function (id) {
                    return xml('field', {id: id, sort: lines[id].sort.value, fn: lines[id].fn.value});
                })).join('');
            },
            /** Shows the choice saved in a predef element. */
            set: function (predef) {
                ids.forEach(function (id) {
                    lines[id].use.value = '';
                });
                ['group', 'field'].forEach(function (use) {
                    all(predef, use).forEach(function (e) {
                        var line = lines[e.getAttribute('id')];
                        if (line) {
                            line.use.value = use;
                            line.sort.value = e.getAttribute('sort') || 'None';
                            line.fn.value = e.getAttribute('fn') || 'None';
                        }
                    });
                });
            }
        };
    }

    /**
     * The dimensions and measure expressions of a cube config answer: each dimension on the rows,
     * on the columns or not used, and filtered to one of its values or not; each measure shown or
     * not.
     */
    function cubeChooser(config) {
        var dims = all(config, 'dim').map(function (d) {
            var choices = all(d, 'choice').map(function (c) {
                return c.textContent;
            });
            return {id: d.getAttribute('id'), axis: select([['', '-'], ['row', 'Rows'], ['column', 'Columns']]),
                filter: select([['', '(all)']].concat(choices))};
        });
        var measures = all(config, 'measure-exp').map(function (m) {
            return {id: m.getAttribute('id'), expression: m.getAttribute('expression'),
                format: m.getAttribute('format') || undefined, box: el('input', {type: 'checkbox'})};
        });
        var table = el('table', {'class': 'elx-dims'}, [row(['Dimension', 'Axis', 'Filter'], 'th')]);
        dims.forEach(function (d) {
            table.appendChild(row([d.id, d.axis, d.filter]));
        });
        table.appendChild(row(['Measure', '', ''], 'th'));
        measures.forEach(function (m) {
            table.appendChild(row([m.id, m.box, '']));
        });

        function on(axis) {
            return dims.filter(function (d) {
                return d.axis.value === axis;
            });
        }
        function filters() {
            return dims.filter(function (d) {
                return d.filter.value !== '';
            }).map(function (d) {
                return xml('filter', {id: d.id, choice: d.filter.value});
            }).join('');
        }
        function chosen() {
            return measures.filter(function (m) {
                return m.box.checked;
            });
        }
        // The measures come from the column levels; on the rows one expression names each total
        // line, with the label of its row (%s).
        function levels(axis) {
            var exps = chosen().map(function (m) {
                return xml('measure-exp', {label: axis === 'row' ? '%s' : m.id, visible: 'true', format: m.format},
                    xml('expression', {}, esc(m.expression)));
            }).slice(0, axis === 'row' ? 1 : undefined).join('');
            return xml('levels', {'hide-empty': 'true', 'totals-after': 'true'},
                xml('level', {type: 'root', label: 'Total'}, exps) + on(axis).map(function (d) {
                    return xml('level', {index: d.id, label: '%s', sort: 'ascending'}, exps);
                }).join(''));
        }
        return {
            element: table,
            /** The chosen view as a predef element named id (replacing the one named oldName, if any). */
            predef: function (id, theme, oldName) {
                return xml('predef', {id: id, theme: theme, layout: 'tree', oldName: oldName}, filters() +
                    ['row', 'column'].map(function (axis) {
                        return on(axis).map(function (d) {
                            return xml(axis, {id: d.id});
                        }).join('');
                    }).join('') + chosen().map(function (m) {
                        return xml('measure', {id: m.id});
                    }).join(''));
            },
            /** The chosen view as a cube request, rendered as mimeType in the theme. */
            request: function (mimeType, theme) {
                return xml('request', {version: '1'}, xml('filters', {}, filters()) + xml('rows', {}, levels('row')) +
                    xml('cols', {}, levels('column')) + xml('measures', {}, chosen().map(function (m) {
                        return xml('measure', {id: m.id});
                    }).join('')) + xml('render-details', {'mime-type': mimeType},
                    xml('style', {}, esc(theme)) + '<orientation>Portrait</orientation>'));
            },
            /** Shows the view saved in a predef element. */
            set: function (predef) {
                dims.forEach(function (d) {
                    d.axis.value = '';
                    d.filter.value = '';
                });
                var dim = function (id) {
                    return dims.filter(function (d) {
                        return d.id === id;
                    })[0] || {};
                };
                ['row', 'column'].forEach(function (axis) {
                    all(predef, axis).forEach(function (e) {
                        (dim(e.getAttribute('id')).axis || {}).value = axis;
                    });
                });
                all(predef, 'filter').forEach(function (e) {
                    (dim(e.getAttribute('id')).filter || {}).value = e.getAttribute('choice');
                });
                var shown = all(predef, 'measure').map(function (e) {
                    return e.getAttribute('id');
                });
                measures.forEach(function (m) {
                    m.box.checked = shown.indexOf(m.id) >= 0;
                });
            }
        };
    }

    /** A select of the predef views of a config answer, with a first entry of its own. */
    function views(config, first) {
        var predefs = all(config, 'predef').filter(function (p) {
            return p.parentNode === config.documentElement;
        });
        var s = select([['', first]].concat(predefs.map(function (p) {
            return p.getAttribute('id');
        })));
        s.predef = function (id) {
            return predefs.filter(function (p) {
                return p.getAttribute('id') === (id === undefined ? s.value : id);
            })[0];
        };
        /** The view that a view saved as name replaces: the one shown, else the one so named. */
        s.replaced = function (name) {
            return s.value || (s.predef(name) ? name : undefined);
        };
        return s;
    }

    /** A table of lines of a label and a control. */
    function form(lines) {
        var table = el('table', {'class': 'elx-form'});
        lines.forEach(function (line) {
            table.appendChild(row(line));
        });
        return table;
    }

    /**
     * A designer's buttons for the views of the tool file at path: save the view that
     * predef(name, oldName) writes (predef-add, or predef-edit of the view it replaces) and delete
     * the view shown (predef-delete).
     */
    function viewButtons(path, views, name, predef) {
        var reload = function () {
            location.reload();
        };
        return [button('Save view', function () {
            if (name.value) {
                var old = views.replaced(name.value);
                request(path, old ? 'predef-edit' : 'predef-add', {}, predef(name.value, old), reload);
            }
        }), ' ', button('Delete view', function () {
            if (views.value) {
                request(path, 'predef-delete', {}, xml('predef', {id: views.value}), reload);
            }
        })];
    }

    /** A select of the themes of a config answer, showing its default. */
    function themes(config) {
        var t = all(config, 'themes')[0];
        var s = select(all(t, 'theme').map(function (e) {
            return e.getAttribute('name');
        }));
        s.value = t ? t.getAttribute('default') : '';
        return s;
    }

    return {url: url, request: request, el: el, select: select, button: button, row: row, all: all,
        esc: esc, xml: xml, start: start, fieldChooser: fieldChooser, cubeChooser: cubeChooser,
        views: views, form: form, viewButtons: viewButtons, themes: themes};
})();
