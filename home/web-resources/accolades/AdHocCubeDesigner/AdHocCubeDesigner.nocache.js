/*
 * The ad-hoc cube designer (adhoc/cube/template/CubeDesignerHTML). On a folder (Add) it lists
 * the connection pools (Pool preselects one) and adds a cube file of the name given on the one
 * chosen (mode add), then opens it here. On a cube it shows the cube's dimensions, measures and
 * saved views: the dimensions chosen for rows and columns, the filters and the measures are saved
 * as a view (predef-add, predef-edit) or a view is deleted (predef-delete).
 */
document.write('<script type="text/javascript" src="/accolades/js/adhoc.js"></script>');

window.addEventListener('DOMContentLoaded', function () {
    var A = AdHoc;

    function add(P) {
        var pool = A.select([['', '(no pool)']]);
        var name = A.el('input', {type: 'text'});
        var create = A.button('Add cube', function () {
            if (name.value) {
                var cube = P.CubePath.replace(/\/$/, '') + '/' + name.value.replace(/\.cube$/, '') + '.cube';
                A.request(cube, 'add', pool.value ? {pool: pool.value} : {}, '', function () {
                    location.href = A.url(cube, 'designer');
                });
            }
        });
        document.body.appendChild(A.el('p', {}, ['Connection pool ', pool, ' Name ', name, ' ', create]));
        A.request(P.CubePath, 'pools', {}, null, function (doc) {
            A.all(doc, 'pool').forEach(function (p) {
                pool.appendChild(A.el('option', {value: p.getAttribute('path')}, [p.getAttribute('path')]));
            });
            pool.value = P.Pool || '';
        });
    }

    function edit(P) {
        var path = P.CubePath;
        A.request(path, 'config', {}, null, function (config) {
            var cube = A.cubeChooser(config);
            var views = A.views(config, '(new view)');
            var name = A.el('input', {type: 'text'});
            var theme = A.themes(config);
            views.onchange = function () {
                var pd = views.predef();
                name.value = views.value;
                if (pd) {
                    cube.set(pd);
                    theme.value = pd.getAttribute('theme') || theme.value;
                }
            };
            document.title = config.documentElement.getAttribute('name') || document.title;
            document.body.appendChild(A.form([['View', views], ['Name', name], ['Theme', theme]]));
            document.body.appendChild(cube.element);
            document.body.appendChild(A.el('p', {}, A.viewButtons(path, views, name, function (id, old) {
                return cube.predef(id, theme.value, old);
            }).concat([' ', A.el('a', {href: A.url(path, 'file')}, ['Open the cube'])])));
        });
    }

    AdHoc.start('Ad Hoc Cube Designer', function (P) {
        (P.Add === 'true' ? add : edit)(P);
    });
});
