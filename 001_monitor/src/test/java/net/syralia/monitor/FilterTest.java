/*
 * Tests each filter kind on the "level" value pushed by a freshly connected device, and filters
 * stacked on other filters. A filter added on a data point publishes under its filtered name. The
 * helpers attach two Recorder actions to that name, one on output 0 (positive) and one on output 1
 * (negative), and return their value lists. Those lists fill in as levels pushes values, and the
 * assertions compare them with what each filter should pass or reject.
 */
package net.syralia.monitor;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import net.syralia.edp.device.SimulatedDevice;
import net.syralia.monitor.filter.AverageFilter;
import net.syralia.monitor.filter.ChangeFilter;
import net.syralia.monitor.filter.CounterFilter;
import net.syralia.monitor.filter.EqualityFilter;
import net.syralia.monitor.filter.EventCountOverPeriodFilter;
import net.syralia.monitor.filter.ExpiredFilter;
import net.syralia.monitor.filter.Filter;
import net.syralia.monitor.filter.FilterOutput;
import net.syralia.monitor.filter.InRangeFilter;
import net.syralia.monitor.filter.MinMaxFilter;
import net.syralia.monitor.filter.PassThroughFilter;
import net.syralia.monitor.filter.SummationFilter;
import net.syralia.monitor.filter.ThresholdFilter;

/** Job 8: filters on the level that a connected device pushes, and on other filters. */
class FilterTest extends HostTest {
    private SimulatedDevice device;

    @BeforeEach
    void connect() throws Exception {
        device = host.device();
        host.connect(device);
    }

    /** The values that reach the positive and the negative output of a filter. */
    private record Outputs(List<Object> positive, List<Object> negative) {
    }

    /**
     * The returned lists are the recorders' own lists, so they fill in later; record equality then
     * compares their contents.
     */
    private Outputs outputs(String filteredDataPoint) throws Exception {
        Recorder positive = new Recorder("positive"), negative = new Recorder("negative");
        host.monitor.addAction(filteredDataPoint, positive, 0);
        host.monitor.addAction(filteredDataPoint, negative, 1);
        return new Outputs(positive.values, negative.values);
    }

    private Outputs onLevel(Filter filter) throws Exception {
        host.monitor.addFilter("level", filter, 0);
        return outputs(filter.getFilteredDPName());
    }

    /**
     * Each push waits for the device to send, so values reach the filters in order.
     */
    private void levels(Object... values) throws Exception {
        for (Object value : values)
            Host.push(device, "level", value);
    }

    @Test
    void passThroughPassesEveryValue() throws Exception {
        Outputs out = onLevel(new PassThroughFilter("pass", "level-pass"));
        levels(4, 4);
        assertEquals(new Outputs(List.of(4, 4), List.of()), out);
    }

    @Test
    void changePassesAValueThatDiffersFromTheLastOne() throws Exception {
        Outputs out = onLevel(new ChangeFilter("change", "level-change"));
        levels(4, 4, 5);
        // A null set through the device context counts as a change, and so does the 5 that follows
        // it. Only the repeated 4 lands on the negative output.
        host.monitor.setDataPointValue(host.context(device), "level", null);
        levels(5);
        assertEquals(new Outputs(Arrays.asList(4, 5, null, 5), List.of(4)), out);
    }

    @Test
    void counterCountsTheValuesUpOrDownFromItsStart() throws Exception {
        CounterFilter down = new CounterFilter("down", "level-down", 10);
        down.setCountUpFlag(false);
        down.setStepValue(2);
        // Two counters start at 10: up adds the default step of 1 to give 11 and 12, while down
        // takes 2 each time to give 8 and 6. The pushed values themselves do not matter.
        Outputs up = onLevel(new CounterFilter("up", "level-up", 10)), downs = onLevel(down);
        levels(4, 4);
        assertEquals(List.of(11, 12), up.positive());
        assertEquals(List.of(8, 6), downs.positive());
    }

    @Test
    void equalityMatchesItsValue() throws Exception {
        Outputs out = onLevel(new EqualityFilter("equal", "level-five", 5));
        levels(5, 4);
        assertEquals(new Outputs(List.of(5), List.of(4)), out);
    }

    @Test
    void eventCountMatchesWhenTheCountIsReachedOrExceededWithinThePeriod() throws Exception {
        // The two filters see the same events 1, 2, 3, so their counts are 1, 2 and 3. By default
        // only the value that makes the count exactly 2 is positive. With the flag false, only the
        // count above 2 is positive, which is value 3.
        EventCountOverPeriodFilter over = new EventCountOverPeriodFilter("over", "level-over", 2, 10000);
        over.setEqualOverFlag(false);
        Outputs reached = onLevel(new EventCountOverPeriodFilter("reached", "level-reached", 2, 10000)),
                exceeded = onLevel(over);
        levels(1, 2, 3);
        assertEquals(new Outputs(List.of(2), List.of(1, 3)), reached);
        assertEquals(new Outputs(List.of(3), List.of(1, 2)), exceeded);
    }

    @Test
    void expiredMatchesWhenTheLastValueIsOlderThanThePeriod() throws Exception {
        ExpiredFilter first = new ExpiredFilter("first", "level-first", 300);
        first.setFirstTimePositiveEventFlag(true);
        Outputs out = onLevel(new ExpiredFilter("expired", "level-expired", 300)), firsts = onLevel(first);
        levels(1, 2);
        // The 400 sleep exceeds the 300 period, so 3 arrives after the last value has expired. The
        // first-time flag also makes the very first value, 1, positive.
        Thread.sleep(400);
        levels(3);
        assertEquals(new Outputs(List.of(3), List.of(1, 2)), out);
        assertEquals(List.of(1, 3), firsts.positive());
    }

    @Test
    void inRangeMatchesValuesWithinItsLimits() throws Exception {
        InRangeFilter exclusive = new InRangeFilter("exclusive", "level-exclusive", 2, 5);
        exclusive.setValuesInclusiveFlag(false);
        Outputs inclusive = onLevel(new InRangeFilter("inclusive", "level-inclusive", 2, 5)),
                excl = onLevel(exclusive);
        // The limits are 2 and 5: inclusive passes 2, 3 and 5, while exclusive passes only 3.
        levels(2, 3, 5, 6);
        assertEquals(new Outputs(List.of(2, 3, 5), List.of(6)), inclusive);
        assertEquals(new Outputs(List.of(3), List.of(2, 5, 6)), excl);
    }

    @Test
    void minMaxOutputsTheLargestOrSmallestValueSoFar() throws Exception {
        MinMaxFilter min = new MinMaxFilter("min", "level-min");
        min.setOutputMaxFlag(false);
        Outputs max = onLevel(new MinMaxFilter("max", "level-max")), mins = onLevel(min);
        // Running max of 4, 9, 2 is 4, 9, 9; running min is 4, 4, 2.
        levels(4, 9, 2);
        assertEquals(List.of(4, 9, 9), max.positive());
        assertEquals(List.of(4, 4, 2), mins.positive());
    }

    @Test
    void minMaxRefusesAValueThatCannotBeCompared() {
        // A byte array has no ordering, so MinMaxFilter refuses to evaluate it.
        FilterOutput bytes = new FilterOutput("bytes", "device");
        bytes.setNewValue(new byte[] { 1 });
        bytes.setNewValueType(byte[].class.getName());
        assertThrows(MonitorException.class, () -> new MinMaxFilter("max", "bytes-max")
                .evaluate(new MonitorNotification("change", this, 1, 0, "", bytes)));
    }

    @Test
    void filtersOfOneClassCompareBeforeTheirBaseDataPointIsSet() {
        // Two filters of one class that differ only in filtered name are unequal even with no base
        // data point set.
        assertNotEquals(new PassThroughFilter("pass", "level-pass"), new PassThroughFilter("pass", "level-copy"));
    }

    @Test
    void thresholdMatchesValuesBelowItAndAtItWhenEqualityCountsAbove() throws Exception {
        ThresholdFilter strict = new ThresholdFilter("strict", "level-strict", 5);
        strict.setEqualityAboveThreshold(false);
        Outputs out = onLevel(new ThresholdFilter("threshold", "level-threshold", 5)), stricts = onLevel(strict);
        // With threshold 5, the default counts 5 as positive; with equality above the threshold, 5
        // moves to the negative side.
        levels(4, 5, 6);
        assertEquals(new Outputs(List.of(4, 5), List.of(6)), out);
        assertEquals(new Outputs(List.of(4), List.of(5, 6)), stricts);
    }

    @Test
    void averageAndSummationTakeTheIntegersOfTheFilterBelow() throws Exception {
        // The counter from 0 turns the three pushes of 7 into 1, 2, 3. Their running average is
        // 1.0, 1.5, 2.0 as floats, and their running sum is 1, 3, 6. The average filter is added
        // by name and the sum filter by filter object.
        CounterFilter counter = new CounterFilter("counter", "level-count", 0);
        onLevel(counter);
        host.monitor.addFilter("level-count", new AverageFilter("average", "count-average"), 0);
        host.monitor.addFilter(counter, new SummationFilter("sum", "count-sum", 0), 0);
        Outputs average = outputs("count-average"), sum = outputs("count-sum");
        levels(7, 7, 7);
        assertEquals(List.of(1.0f, 1.5f, 2.0f), average.positive());
        assertEquals(List.of(1, 3, 6), sum.positive());
    }

    @Test
    void integerFiltersPassNothingOfADevicePropertyWhoseTypeIsObject() throws Exception {
        Outputs average = onLevel(new AverageFilter("average", "level-average")),
                sum = onLevel(new SummationFilter("sum", "level-sum", 0));
        levels(7);
        // Both outputs stay empty; integer filters drop such values instead of reporting them as
        // misses.
        assertEquals(new Outputs(List.of(), List.of()), average);
        assertEquals(new Outputs(List.of(), List.of()), sum);
    }

    @Test
    void aFilterOnANegativeOutputGetsOnlyTheMisses() throws Exception {
        ThresholdFilter threshold = new ThresholdFilter("threshold", "level-threshold", 5);
        host.monitor.addFilter("level", threshold, 0);
        // Attached to output 1, the pass-through sees only the value above the threshold, 6.
        host.monitor.addFilter(threshold, new PassThroughFilter("above", "level-above"), 1);
        Outputs above = outputs("level-above");
        levels(4, 6);
        assertEquals(new Outputs(List.of(6), List.of()), above);
    }

    @Test
    void removedFiltersAndTheFiltersOnThemStop() throws Exception {
        PassThroughFilter pass = new PassThroughFilter("pass", "level-pass");
        Outputs out = onLevel(pass);
        host.monitor.addFilter("level-pass", new PassThroughFilter("again", "level-again"), 0);
        levels(1);
        // Removing a filter also removes the filters built on its output, so "level-again" goes
        // too and the push of 2 is not recorded.
        host.monitor.removeFilter(pass);
        levels(2);
        assertEquals(List.of(1), out.positive());
        assertFalse(host.monitor.getDataPointNames().contains("level-again"));
    }

    @Test
    void aFilterNeedsAFreeFilteredNameAndAnExistingDataPoint() throws Exception {
        host.monitor.addFilter("level", new PassThroughFilter("pass", "level-pass"), 0);
        // The three refusals are a filtered name already used, a filtered name equal to an
        // existing data point, and a base data point that does not exist.
        assertThrows(MonitorException.class, () -> host.monitor.addFilter("level", new PassThroughFilter("pass", "level-pass"), 0));
        assertThrows(MonitorException.class, () -> host.monitor.addFilter("level", new PassThroughFilter("pass", "temperature"), 0));
        assertThrows(MonitorException.class, () -> host.monitor.addFilter("none", new PassThroughFilter("pass", "none-pass"), 0));
    }
}
