/*
 * The ad-hoc report designer (adhoc/report/template/ReportDesignerHTML). On a folder (Add) it
 * lists the data sources, shows the fields of the one chosen (DS preselects one) and creates its
 * report (mode create-from-ds, beside the data source), then opens it. On a report it shows the
 * report's fields and saved views: the fields chosen to group and show are saved as a view
 * (predef-add, predef-edit) or a view is deleted (predef-delete).
 */
document.write('<script type="text/javascript" src="/accolades/js/adhoc.js"></script>');

window.addEventListener('DOMContentLoaded', function () {
    var A = AdHoc;

    function add(P) {
        var ds = A.select([['', '(choose a data source)']]);
        var info = A.el('div');
        var hasParams = false;
        ds.onchange = function () {
            info.textContent = '';
            if (ds.value) {
                A.request(P.ReportPath, 'datasource-info', {datasource: ds.value}, null, function (doc) {
                    var table = A.el('table', {'class': 'elx-fields'}, [A.row(['Field', 'Type'], 'th')]);
                    A.all(doc, 'column').forEach(function (c) {
                        table.appendChild(A.row([c.getAttribute('name'), c.getAttribute('type')]));
                    });
                    hasParams = A.all(doc, 'param').length > 0;
                    A.all(doc, 'param').forEach(function (p) {
                        table.appendChild(A.row(['Parameter ' + p.getAttribute('name'), p.getAttribute('type')]));
                    });
                    info.appendChild(table);
                });
            }
        };
        var create = A.button('Create report', function () {
            if (ds.value) {
                A.request(ds.value, 'create-from-ds', {}, '', function () {
                    // a data source with parameters opens the new report in the designer
                    location.href = A.url(ds.value.replace(/\.ds$/, '.report'), hasParams ? 'designer' : 'file');
                });
            }
        });
        document.body.appendChild(A.el('p', {}, ['Data source ', ds, ' ', create]));
        document.body.appendChild(info);
        A.request(P.ReportPath, 'datasources', {}, null, function (doc) {
            A.all(doc, 'ds').forEach(function (d) {
                ds.appendChild(A.el('option', {value: d.getAttribute('path')}, [d.getAttribute('path')]));
            });
            if (P.DS) {
                ds.value = P.DS;
                ds.onchange();
            }
        });
    }

    function edit(P) {
        var path = P.ReportPath;
        A.request(path, 'config', {}, null, function (config) {
            var report = config.documentElement;
            var fields = A.fieldChooser(A.all(report, 'column').concat(A.all(report, 'derived-exp')).map(function (e) {
                return e.getAttribute('id');
            }));
            var views = A.views(config, '(new view)');
            var name = A.el('input', {type: 'text'});
            var layout = A.select(['block', 'step', 'alignleft', 'masterdetail', 'masterdetaildrill', 'summary']);
            var theme = A.themes(config);
            views.onchange = function () {
                var pd = views.predef();
                name.value = views.value;
                if (pd) {
                    fields.set(pd);
                    layout.value = pd.getAttribute('layout') || 'block';
                    theme.value = pd.getAttribute('style') || theme.value;
                }
            };
            document.title = report.getAttribute('name') || document.title;
            document.body.appendChild(A.form([['View', views], ['Name', name], ['Layout', layout], ['Theme', theme]]));
            document.body.appendChild(fields.element);
            document.body.appendChild(A.el('p', {}, A.viewButtons(path, views, name, function (id, old) {
                return A.xml('predef', {id: id, layout: layout.value, style: theme.value, oldName: old}, fields.xml());
            }).concat([' ', A.el('a', {href: A.url(path, 'file')}, ['Open the report'])])));
        });
    }

    AdHoc.start('Ad Hoc Report Designer', function (P) {
        (P.Add === 'true' ? add : edit)(P);
    });
});
