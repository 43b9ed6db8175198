package edu.wpi.cs3733d18.teamOapi.UIpckg;

import eu.hansolo.medusa.Gauge;
import eu.hansolo.medusa.Section;

import javafx.scene.paint.Color;

/**
 * Medusa gauge drawn with its simple section skin: a bar over the given range, with the sections
 * around it.
 */
public class SimpleSectionGauge extends Gauge {

    public SimpleSectionGauge(String title, String unit, double min, double max, Color barColor,
                              Color barBackgroundColor, boolean animated, Section... sections) {
        super(SkinType.SIMPLE_SECTION);
        setTitle(title);
        setUnit(unit);
        setMinValue(min);
        setMaxValue(max);
        setBarColor(barColor);
        setBarBackgroundColor(barBackgroundColor);
        setAnimated(animated);
        setSections(sections);
        setSectionsVisible(true);
    }

    /**
     * Gauge looks its stylesheet up beside getClass(), which would be this package: point it at
     * Medusa's own.
     */
    @Override
    public String getUserAgentStylesheet() {
        return Gauge.class.getResource("gauge.css").toExternalForm();
    }
}
