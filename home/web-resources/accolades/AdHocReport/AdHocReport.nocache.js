/*
 * The ad-hoc report page (adhoc/report/template/ReportHTML): reads the report's config, lets the
 * user choose the fields to group and show (or a saved view) and the output, posts that as a
 * store request and shows the stored rendering (mode export) below. InitialContent names a view
 * to run at once; ReportParameters give the data source parameters their first values.
 */
document.write('<script type="text/javascript" src="/accolades/js/adhoc.js"></script>');

window.addEventListener('DOMContentLoaded', function () {
    var A = AdHoc;
    A.start('Ad Hoc Report', function (P) {
        var path = P.ReportPath;
        A.request(path, 'config', {}, null, function (config) {
            var report = config.documentElement;
            var ids = A.all(report, 'column').concat(A.all(report, 'derived-exp')).map(function (e) {
                return e.getAttribute('id');
            });
            var fields = A.fieldChooser(ids);
            var params = A.all(report, 'param').filter(function (p) {
                return p.parentNode === report;
            }).map(function (p) {
                var name = p.getAttribute('name');
                var input = A.el('input', {type: 'text'});
                input.value = (window.ReportParameters || {})[name] || p.getAttribute('defaultValue') || '';
                return {name: name, input: input};
            });
            var views = A.views(config, '(own choice)');
            var layout = A.select(['block', 'step', 'alignleft', 'masterdetail', 'masterdetaildrill', 'summary']);
            var theme = A.themes(config);
            var format = A.select([['text/html', 'HTML'], ['application/pdf', 'PDF'], ['text/csv', 'CSV'],
                ['application/vnd.openxmlformats-officedocument.spreadsheetml.sheet', 'XLSX'],
                ['application/vnd.openxmlformats-officedocument.wordprocessingml.document', 'DOCX']]);
            var rowsPerPage = A.el('input', {type: 'text', size: '4'});
            var link = A.el('a', {target: '_blank'});
            var frame = A.el('iframe', {'class': 'elx-output', name: 'elx-output'});

            views.onchange = function () {
                var pd = views.predef();
                if (pd) {
                    fields.set(pd);
                    layout.value = pd.getAttribute('layout') || 'block';
                    theme.value = pd.getAttribute('style') || theme.value;
                }
            };

            function run() {
                var rd = A.xml('layout', {}, layout.value) + A.xml('style', {}, A.esc(theme.value)) +
                    '<orientation>Portrait</orientation>' +
                    (rowsPerPage.value ? A.xml('rowsPerPage', {}, A.esc(rowsPerPage.value)) : '');
                var body = A.xml('request', {}, fields.xml() + params.map(function (p) {
                    return A.xml('param', {name: p.name}, A.esc(p.input.value));
                }).join('') + '<chart location="None" type="Column" legend="None" width="300" height="200" key=""/>' +
                    A.xml('render-details', {'mime-type': format.value}, rd));
                A.request(path, 'store', {}, body, function (ok) {
                    var e = ok.documentElement;
                    var u = A.url(path, 'export', {data: e.getAttribute('data'), render: e.getAttribute('render')});
                    link.href = u;
                    link.textContent = 'Open the output on its own';
                    frame.src = u;
                });
            }

            document.title = report.getAttribute('name') || document.title;
            document.body.appendChild(A.form([['View', views]].concat(params.map(function (p) {
                return [p.name, p.input];
            }), [['Layout', layout], ['Theme', theme], ['Output', format], ['Rows per page', rowsPerPage]])));
            document.body.appendChild(fields.element);
            document.body.appendChild(A.el('p', {}, [A.button('Run', run), ' ', link]));
            if (P.hideActions !== 'true') {
                document.body.appendChild(A.el('p', {}, [A.el('a', {href: A.url(path, 'designer')}, ['Design this report'])]));
            }
            document.body.appendChild(frame);

            if (P.InitialContent) {
                views.value = P.InitialContent;
                views.onchange();
                run();
            }
        });
    });
});
