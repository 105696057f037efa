/*
 * The ad-hoc cube page (adhoc/cube/template/CubeHTML): reads the cube's config, lets the user
 * choose the dimensions on rows and columns, the filters and the measures (or a saved view) and
 * the output, posts that as a store request and shows the stored rendering (mode export), the
 * aggregated grid, below. InitialContent names a view to show at once; without it the first view
 * is shown.
 */
document.write('<script type="text/javascript" src="/accolades/js/adhoc.js"></script>');

window.addEventListener('DOMContentLoaded', function () {
    var A = AdHoc;
    A.start('Ad Hoc Cube', function (P) {
        var path = P.CubePath;
        A.request(path, 'config', {}, null, function (config) {
            var cube = A.cubeChooser(config);
            var views = A.views(config, '(own choice)');
            var theme = A.themes(config);
            var format = A.select([['text/html', 'HTML'], ['application/pdf', 'PDF'], ['text/csv', 'CSV'],
                ['application/vnd.openxmlformats-officedocument.spreadsheetml.sheet', 'XLSX']]);
            var link = A.el('a', {target: '_blank'});
            var frame = A.el('iframe', {'class': 'elx-output', name: 'elx-output'});

            views.onchange = function () {
                var pd = views.predef();
                if (pd) {
                    cube.set(pd);
                    theme.value = pd.getAttribute('theme') || theme.value;
                }
            };

            function show() {
                A.request(path, 'store', {}, cube.request(format.value, theme.value), function (ok) {
                    var e = ok.documentElement;
                    var u = A.url(path, 'export', {data: e.getAttribute('data'), render: e.getAttribute('render')});
                    link.href = u;
                    link.textContent = 'Open the output on its own';
                    frame.src = u;
                });
            }

            document.title = config.documentElement.getAttribute('name') || document.title;
            document.body.appendChild(A.form([['View', views], ['Theme', theme], ['Output', format]]));
            document.body.appendChild(cube.element);
            document.body.appendChild(A.el('p', {}, [A.button('Show', show), ' ', link, ' ',
                A.el('a', {href: A.url(path, 'designer')}, ['Design this cube'])]));
            document.body.appendChild(frame);

            views.value = P.InitialContent || (views.options.length > 1 ? views.options[1].value : '');
            if (views.predef()) {
                views.onchange();
                show();
            }
        });
    });
});
