/*
 * Builds the web-side view of the ERS targets the session's user may reach, wrapping each in a
 * TargetImpl. Both methods read the Subject stored under session attribute "subject" and ask a new
 * Authorization over the shared ERSModel for its target map; getPrintTargets keeps only
 * PrintTarget entries, while getTarget looks up one name.
 */
package com.alvator.web.target;

import com.alvator.arch.Elixir;
import com.alvator.ers2.model.ERSModel;
import com.alvator.ers2.model.ERSTarget;
import com.alvator.ers2.security.Authorization;
import com.alvator.ers2.target.PrintTarget;

import java.util.Map;
import java.util.TreeMap;

import javax.security.auth.Subject;
import javax.servlet.http.HttpSession;

/**
 * Default implementation of Target Definitions.
 */
public class TargetDefinitions implements ITargetDefinitions {

    @Override
    public Map<String, ITarget> getPrintTargets(
            HttpSession session
    ) {
        // The TreeMap returns the targets ordered by name.
        Map<String, ITarget> ret = new TreeMap<>();

        Subject subject = (Subject)session.getAttribute("subject");
        ERSModel model = Elixir.get(ERSModel.class);
        Authorization auth = new Authorization(model);
        Map<String, ERSTarget> targets = auth.getTargets(subject);

        for (Map.Entry<String, ERSTarget> entry : targets.entrySet()) {
            String targetName = entry.getKey();
            ERSTarget target = entry.getValue();
            // Entries of any other ERSTarget type are left out, so the result can be smaller than
            // the authorized map.
            if (target instanceof PrintTarget) {
                ret.put(targetName, new TargetImpl(target));
            }
        }
        return ret;
    }

    @Override
    public ITarget getTarget(
            HttpSession session,
            String targetName
    ) {
        ERSModel model = Elixir.get(ERSModel.class);
        Authorization auth = new Authorization(model);
        Subject subject = (Subject)session.getAttribute("subject");
        Map<String, ERSTarget> targets = auth.getTargets(subject);
        ERSTarget target = targets.get(targetName);
        // A name missing from the authorized map gives null; a target found under the name is
        // wrapped whatever its type.
        if (target == null) {
            return null;
        }

        return new TargetImpl(target);
    }
}
