/*
 * A dialog that edits one Layer: its name, its source config string, its fill and line colors, and
 * its cache flag. The constructor builds the buttons and fields, loads the layer's values, fixes
 * the width at 400 and runs `checkEnabled`. Only `ok()` writes the fields back to the Layer and
 * sets the flag that callers read through `isOk()`; `cancel` just disposes the dialog.
 */
package com.alvator.map.wizard;

import com.alvator.arch.Elixir;
import com.alvator.arch.ElixirFrame;
import com.alvator.arch.repository.FileType;
import com.alvator.arch.repository.RepositoryChooser;
import com.alvator.arch.repository.RepositoryExplorer;
import com.alvator.arch.ui.ArchLayout;
import com.alvator.map.I18N;
import com.alvator.map.model.DSMapSource;
import com.alvator.map.model.Layer;
import com.alvator.map.model.MapSource;
import com.alvator.map.model.Shapefile;
import com.alvator.map.shapefile.SHPFileType;
import com.alvator.ui.ColorViewPanel;
import com.alvator.ui.EscapableDialog;
import com.alvator.ui.StandardColor;
import com.alvator.ui.SwingFactory;
import com.alvator.util.CodeBlock;
import com.alvator.util.StringUtil;
import com.alvator.v2.repository.FileObject;
import com.alvator.v2.repository.Repository;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTextField;

class LayerDialog extends EscapableDialog
{
    public LayerDialog(JFrame f, Layer layer)
    {
        super(f);

        // Store model object reference.
        m_Layer = layer;

        // Build dlg.
        setTitle(I18N.MAP.getString("LayerDialog.TITLE"));
        buildSouth();
        buildCenter();
        pack();

        // Set sizes after pack.
        Dimension sz = getPreferredSize();
        sz.width = 400;
        setPreferredSize(sz);
        pack();
        // Run once so the OK button and the config colour match the loaded values before the user
        // types anything.
        checkEnabled();
    }

    private void buildCenter()
    {
        // Build components.
        JPanel center = new JPanel(m_Layout);
        center.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

        // Name field.
        CodeBlock checkEnabled = new CodeBlock(this, "checkEnabled");
        m_Name = m_Layout.addLabelledField(center, "name");
        m_Name.getDocument().addDocumentListener(checkEnabled);

        // Config field.
        m_Config = m_Layout.addLabelledFieldWithDots(
            center, "config", new CodeBlock(this, "chooseMap"));
        m_Config.getDocument().addDocumentListener(checkEnabled);

        // Fill field.
        center.add(SwingFactory.newLabel("fill-label"));

        // Line field.
        center.add(SwingFactory.newLabel("line-label"));

        // Color panels and cache
        m_Fill = new ColorViewPanel("fill");
        m_Line = new ColorViewPanel("line");
        center.add(m_Fill);
        center.add(m_Line);
        m_Cache = SwingFactory.newCheckBox("cache");
        center.add(m_Cache);

        // Position components
        I18N.MAP_MAP.injectComponents("LayerDialog.", center);
        positionComponents();

        // Init values.
        initComponents();

        // Add to frame.
        add(center, BorderLayout.CENTER);
    }

    private void buildSouth()
    {
        JPanel south = new JPanel();
        m_Ok = SwingFactory.newOkButton(new CodeBlock(this, "ok"));
        south.add(m_Ok);
        south.add(SwingFactory.newCancelButton(new CodeBlock(this, "cancel")));
        add(south, BorderLayout.SOUTH);
    }

    private void positionComponents()
    {
        // The labels sit to the left of "name" with a gap of 10; each later row sits 4 below the
        // one above it.
        m_Layout.stickTop("name");
        m_Layout.putRight(
            "name", "name-label,config-label,fill-label,line-label", 10);
        m_Layout.alignBelow("config", "name", 4);
        m_Layout.alignBelow("fill", "config", 4);
        m_Layout.alignBelow("line", "fill", 4);
        m_Layout.alignBelow("cache", "line", 4);
        m_Layout.stickLeft("fill-label");
        m_Layout.stickLeft("line-label");
        m_Layout.vCenter("fill-label", "fill");
        m_Layout.vCenter("line-label", "line");
        m_Layout.stickRight("fill");
        m_Layout.stickRight("line");
    }

    /**
     * If the layer has no map source, the config field stays empty and `checkEnabled` disables OK.
     */
    private void initComponents()
    {
        m_Name.setText(m_Layer.getName());
        MapSource src = m_Layer.getMapSource();
        if (src != null) {
            m_Config.setText(src.getConfig());
        }
        // Colors are kept on the Layer as names; `ok()` turns the chosen colors back into names
        // with `getColorName`.
        m_Fill.setColor(StandardColor.lookup(m_Layer.getFillColor()));
        m_Line.setColor(StandardColor.lookup(m_Layer.getLineColor()));
        m_Cache.setSelected(m_Layer.isCache());
    }

    /**
     * A config with the 11-character "repository:" prefix is valid only if the rest names an
     * existing repository file. For example, "repository:/maps/a.shp" is checked as "/maps/a.shp".
     * Any other non-empty config is accepted. An invalid config is drawn in red, and OK needs both
     * a non-blank name and a valid config.
     */
    public void checkEnabled()
    {
        boolean nameOk = m_Name.getText().trim().length() > 0;

        // Config ok?
        String config = m_Config.getText();
        boolean configOk;
        if (config.startsWith("repository:")) {
            Repository r = Elixir.get(Repository.class);
            String name = config.substring(11);
            configOk = (r.getFile(name) != null);
        } else {
            configOk = (config.length() > 0);
        }
        m_Config.setForeground(configOk ? Color.BLACK : Color.RED);

        // Only enabled if name is nonempty and config is valid.
        m_Ok.setEnabled(nameOk && configOk);
    }

    public boolean isOk()
    {
        return m_IsOk;
    }

    /**
     * The chooser shows only shapefiles and preselects the file the current config names.
     * Accepting a file replaces the field text, and the document listener then reruns
     * `checkEnabled`; cancelling leaves the text as it was.
     */
    public void chooseMap()
    {
        // Create repository chooser.
        ElixirFrame f = Elixir.get(ElixirFrame.class);
        Repository r = Elixir.get(Repository.class);
        RepositoryExplorer re =
            Elixir.get(RepositoryExplorer.class);
        FileType type = re.getFileType(SHPFileType.MIME_TYPE);
        String title = I18N.MAP.getString("MapWizard.ChooseShapefile");
        RepositoryChooser fc = new RepositoryChooser(f.getFrame(), title, type);

        // Set old config.
        String config = m_Config.getText();
        // A config without the prefix is also looked up as a repository path; if no file matches,
        // nothing is preselected.
        if (StringUtil.notEmpty(config)) {
            if (config.startsWith("repository:")) {
                config =
                    config.substring(11);
            }
            FileObject oldFO = r.getFile(config);
            if (oldFO != null) {
                fc.setSelection(oldFO);
            }
        }

        fc.setLocationRelativeTo(this);
        f.showModal(fc);
        if (fc.isOk()) {
            FileObject fo = fc.getSelection();
            m_Config.setText("repository:" + fo.getPath());
        }
    }

    /**
     * The source type comes from the trimmed config. "repository:/maps/a.shp" gives a Shapefile,
     * while "repository:/maps/a.ds" or any text without the prefix gives a `DSMapSource`. An
     * existing source of the right type is kept, along with its other settings; otherwise a new
     * one replaces it.
     */
    public void ok()
    {
        m_IsOk = true;
        m_Layer.setName(m_Name.getText().trim());

        // Change mapsource Shapefile <-> DS?
        String config = m_Config.getText().trim();
        MapSource src = m_Layer.getMapSource();

        boolean isRepository = config.startsWith("repository:");
        boolean isDS = config.endsWith(".ds");

        if (isRepository && (!isDS)) {
            // Shapefile
            if (!(src instanceof Shapefile))
            {
                src = new Shapefile();
                m_Layer.setMapSource(src);
            }
        } else {
            // DS map
            if (!(src instanceof DSMapSource))
            {
                src = new DSMapSource();
                m_Layer.setMapSource(src);
            }
        }
        src.setConfig(m_Config.getText());
        m_Layer.setFillColor(StandardColor.getColorName(m_Fill.getColor()));
        m_Layer.setLineColor(StandardColor.getColorName(m_Line.getColor()));
        m_Layer.setCache(m_Cache.isSelected());
        dispose();
    }

    public void cancel()
    {
        dispose();
    }

    private final ArchLayout m_Layout = new ArchLayout();
    private final Layer m_Layer;
    private JTextField m_Name;
    private JTextField m_Config;
    private ColorViewPanel m_Fill;
    private ColorViewPanel m_Line;
    private JCheckBox m_Cache;
    private JButton m_Ok;
    private boolean m_IsOk;
}
