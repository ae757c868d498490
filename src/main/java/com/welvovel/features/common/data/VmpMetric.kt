/*
 * Defines a fixed set of metrics as singleton objects that each subclass the open VmpMetric class
 * and pass constructor arguments describing one measurement: a numeric id, a string key, display
 * texts, a kind, a category, a list of functions, a unit and display settings. Any argument left
 * out falls back to the constructor default, so each object names only what differs; Order, for
 * example, sets rounding to 1.0 but keeps the default digits of 2. Every property is a var, so
 * each object is one shared mutable instance, and an assignment anywhere changes it for all users.
 * No two shown objects share an id or a key.
 */
package com.welvovel.features.common.data

/**
 * 表示一个特定的指标。
 */
open class VmpMetric(
    var id: Int,
    var key: String,
    var title: String,
    var detail: String? = null,
    var info: String? = null,
    var kind: Kind = Kind.None,
    var category: Category = Category.Other,
    var functions: List<Function> = emptyList(),
    var space: Int = 1,
    var unit: Units = Units.None,
    var rounding: Double = 0.01,
    var digits: Int = 2,
    var isDropMetric: Boolean = false
) {
    /**
     * Rep metric with id 0, the first of the consecutive ids 0 to 29. Its unit is Units.None,
     * which is also the default, and its rounding is 1.0, while digits stays at the default of 2.
     */
    object Order : VmpMetric(
        id = 0,
        key = "order",
        title = "Rep order",
        detail = "Rep order in current set",
        kind = Kind.RepMetric,
        category = Category.Technique,
        functions = listOf(Function.Voice, Function.Feedback, Function.Export),
        unit = Units.None,
        rounding = 1.0
    )

    /**
     * Takes rounding 0.01 and digits 2 straight from the constructor defaults. It carries all four
     * functions, Voice, Feedback, Export and Analysis, as most rep metrics here do.
     */
    object Velocity : VmpMetric(
        id = 1,
        key = "velocity",
        title = "Avg. velocity",
        detail = "Repetition average concentric velocity",
        kind = Kind.RepMetric,
        category = Category.Velocity,
        functions = listOf(Function.Voice, Function.Feedback, Function.Export, Function.Analysis),
        unit = Units.MeterPerSecond
    )

    /**
     * Each object with isDropMetric = true uses Units.Percentage and rounding 1.0. Here that pairs
     * with Velocity at id 1, one id below this one.
     */
    object VelocityDrop : VmpMetric(
        id = 2,
        key = "velocityDrop",
        title = "Avg. velocity drop",
        detail = "Repetition average velocity drop",
        kind = Kind.RepMetric,
        category = Category.Velocity,
        functions = listOf(Function.Voice, Function.Feedback, Function.Export, Function.Analysis),
        unit = Units.Percentage,
        rounding = 1.0,
        isDropMetric = true
    )

    /**
     * Same category, functions and unit as Velocity. Only the id, key and texts differ.
     */
    object VelocityPeak : VmpMetric(
        id = 3,
        key = "velocityPeak",
        title = "Peak velocity",
        detail = "Repetition peak concentric velocity",
        kind = Kind.RepMetric,
        category = Category.Velocity,
        functions = listOf(Function.Voice, Function.Feedback, Function.Export, Function.Analysis),
        unit = Units.MeterPerSecond
    )

    /**
     * Drop counterpart of VelocityPeak. As with every drop metric, it overrides the unit to a
     * percentage and the rounding to 1.0.
     */
    object VelocityPeakDrop : VmpMetric(
        id = 4,
        key = "velocityPeakDrop",
        title = "Peak velocity drop",
        detail = "Repetition peak concentric velocity drop",
        kind = Kind.RepMetric,
        category = Category.Velocity,
        functions = listOf(Function.Voice, Function.Feedback, Function.Export, Function.Analysis),
        unit = Units.Percentage,
        rounding = 1.0,
        isDropMetric = true
    )

    /**
     * One of the rep metrics that set info, here to a sensor version note. info stays null for any
     * object that does not pass it.
     */
    object VelocityMeanProp : VmpMetric(
        id = 5,
        key = "velocityMeanProp",
        title = "Mean prop. vel.",
        detail = "The repetition mean propulsive velocity is the average velocity in the acceleration phase.",
        info = "since sensor version 6.3.0",
        kind = Kind.RepMetric,
        category = Category.Velocity,
        functions = listOf(Function.Voice, Function.Feedback, Function.Export, Function.Analysis),
        unit = Units.MeterPerSecond
    )

    /**
     * Drop counterpart of VelocityMeanProp and carries the same info text. Ids keep the pattern of
     * a base metric followed by its drop metric at the next id, 5 then 6.
     */
    object VelocityMeanPropDrop : VmpMetric(
        id = 6,
        key = "velocityMeanPropDrop",
        title = "Mean prop. vel. drop",
        detail = "Repetition mean propulsive velocity drop",
        info = "since sensor version 6.3.0",
        kind = Kind.RepMetric,
        category = Category.Velocity,
        functions = listOf(Function.Voice, Function.Feedback, Function.Export, Function.Analysis),
        unit = Units.Percentage,
        rounding = 1.0,
        isDropMetric = true
    )

    /**
     * Plain velocity metric with the defaults for rounding and digits, so its values are set up
     * like those of Velocity.
     */
    object VelocityMov : VmpMetric(
        id = 7,
        key = "velocityMov",
        title = "Mov. velocity",
        detail = "The repetition movement velocity is defined as velocity per distance",
        kind = Kind.RepMetric,
        category = Category.Velocity,
        functions = listOf(Function.Voice, Function.Feedback, Function.Export, Function.Analysis),
        unit = Units.MeterPerSecond
    )

    /**
     * Drop counterpart of VelocityMov at id 8. It ends the run of velocity and drop pairs that
     * covers ids 1 to 8.
     */
    object VelocityMovDrop : VmpMetric(
        id = 8,
        key = "velocityMovDrop",
        title = "Mov. velocity drop",
        detail = "Repetition movement velocity drop",
        kind = Kind.RepMetric,
        category = Category.Velocity,
        functions = listOf(Function.Voice, Function.Feedback, Function.Export, Function.Analysis),
        unit = Units.Percentage,
        rounding = 1.0,
        isDropMetric = true
    )

    /**
     * Passes digits = 2, which equals the default, together with a rounding of 0.1. Removing the
     * digits argument would therefore change nothing.
     */
    object Distance : VmpMetric(
        id = 9,
        key = "distance",
        title = "Distance",
        detail = "Repetition overall concentric vertical distance",
        kind = Kind.RepMetric,
        category = Category.Technique,
        functions = listOf(Function.Voice, Function.Feedback, Function.Export, Function.Analysis),
        unit = Units.Centimeter,
        rounding = 0.1,
        digits = 2
    )

    /**
     * Uses Units.Second, while the later time-based metrics ContactTime, TimeToVelocityPeak and
     * TimeToPowerPeak use Units.Milliseconds with a rounding of 1.0.
     */
    object Duration : VmpMetric(
        id = 10,
        key = "duration",
        title = "Duration",
        detail = "Repetition overall concentric duration",
        kind = Kind.RepMetric,
        category = Category.Technique,
        functions = listOf(Function.Voice, Function.Feedback, Function.Export, Function.Analysis),
        unit = Units.Second
    )

    /**
     * Power values in Units.Watt with a rounding of 1.0. digits stays at the default of 2.
     */
    object PowerAvg : VmpMetric(
        id = 11,
        key = "powerAvg",
        title = "Avg. power",
        detail = "Repetition average power",
        kind = Kind.RepMetric,
        category = Category.Performance,
        functions = listOf(Function.Voice, Function.Feedback, Function.Export, Function.Analysis),
        unit = Units.Watt,
        rounding = 1.0
    )

    /**
     * Drop counterpart of PowerAvg at the next id, 12 after 11.
     */
    object PowerAvgDrop : VmpMetric(
        id = 12,
        key = "powerAvgDrop",
        title = "Avg. power drop",
        detail = "Repetition average power drop",
        kind = Kind.RepMetric,
        category = Category.Performance,
        functions = listOf(Function.Voice, Function.Feedback, Function.Export, Function.Analysis),
        unit = Units.Percentage,
        rounding = 1.0,
        isDropMetric = true
    )

    /**
     * Same setup as PowerAvg: watts, rounding 1.0 and the Performance category.
     */
    object PowerPeak : VmpMetric(
        id = 13,
        key = "powerPeak",
        title = "Peak power",
        detail = "Repetition peak power",
        kind = Kind.RepMetric,
        category = Category.Performance,
        functions = listOf(Function.Voice, Function.Feedback, Function.Export, Function.Analysis),
        unit = Units.Watt,
        rounding = 1.0
    )

    /**
     * Drop counterpart of PowerPeak. It follows the same percentage and rounding pattern as the
     * other drop metrics.
     */
    object PowerPeakDrop : VmpMetric(
        id = 14,
        key = "powerPeakDrop",
        title = "Peak power drop",
        detail = "Repetition peak power drop",
        kind = Kind.RepMetric,
        category = Category.Performance,
        functions = listOf(Function.Voice, Function.Feedback, Function.Export, Function.Analysis),
        unit = Units.Percentage,
        rounding = 1.0,
        isDropMetric = true
    )

    /**
     * Uses Units.NewtonPerSecond with a rounding of 1.0. The 40 ms interval appears only in the
     * detail text, which is display data.
     */
    object RfdPeak : VmpMetric(
        id = 15,
        key = "rfdPeak",
        title = "Peak RFD",
        detail = "The peak rate of force development is calculated in 40 ms intervalls over the whole concentric phase of a lift.",
        kind = Kind.RepMetric,
        category = Category.Performance,
        functions = listOf(Function.Voice, Function.Feedback, Function.Export, Function.Analysis),
        unit = Units.NewtonPerSecond,
        rounding = 1.0
    )

    /**
     * Uses Units.Rsi and passes rounding = 0.01, which equals the default.
     */
    object Rsi : VmpMetric(
        id = 16,
        key = "rsi",
        title = "RSI",
        detail = "The reactive strength index (RSI) is calculated by jump height devided by the contact time.",
        info = "since sensor version 6.3.0",
        kind = Kind.RepMetric,
        category = Category.Performance,
        functions = listOf(Function.Voice, Function.Feedback, Function.Export, Function.Analysis),
        unit = Units.Rsi,
        rounding = 0.01
    )

    /**
     * Eccentric velocity in metres per second. Its explicit rounding of 0.01 matches the default.
     */
    object EccVelocity : VmpMetric(
        id = 17,
        key = "eccVelocity",
        title = "Avg. ecc. velocity",
        detail = "Repetition average eccentric velocity. This value represents the last eccentric phase before the repetitions concentric phase.",
        kind = Kind.RepMetric,
        category = Category.Velocity,
        functions = listOf(Function.Voice, Function.Feedback, Function.Export, Function.Analysis),
        unit = Units.MeterPerSecond,
        rounding = 0.01
    )

    /**
     * Peak counterpart of EccVelocity, with identical unit, rounding, category and functions.
     */
    object EccVelocityPeak : VmpMetric(
        id = 18,
        key = "eccVelocityPeak",
        title = "Peak ecc. velocity",
        detail = "Repetition peak eccentric velocity. This value represents the last eccentric phase before the repetitions concentric phase.",
        kind = Kind.RepMetric,
        category = Category.Velocity,
        functions = listOf(Function.Voice, Function.Feedback, Function.Export, Function.Analysis),
        unit = Units.MeterPerSecond,
        rounding = 0.01
    )

    /**
     * Eccentric distance in centimetres with a rounding of 0.1, the same settings as Distance
     * apart from its default digits.
     */
    object EccDistance : VmpMetric(
        id = 19,
        key = "eccDistance",
        title = "Ecc. distance",
        detail = "Repetition overall eccentric vertical distance",
        kind = Kind.RepMetric,
        category = Category.Technique,
        functions = listOf(Function.Voice, Function.Feedback, Function.Export, Function.Analysis),
        unit = Units.Centimeter,
        rounding = 0.1
    )

    /**
     * Eccentric peak power carrying the sensor version info. It uses the same watt unit and
     * rounding of 1.0 as PowerPeak.
     */
    object EccPowerPeak : VmpMetric(
        id = 20,
        key = "eccPowerPeak",
        title = "Ecc. peak power",
        detail = "Repetition ecc. peak power",
        info = "since sensor version 6.3.0",
        kind = Kind.RepMetric,
        category = Category.Performance,
        functions = listOf(Function.Voice, Function.Feedback, Function.Export, Function.Analysis),
        unit = Units.Watt,
        rounding = 1.0
    )

    /**
     * Eccentric counterpart of RfdPeak with the same unit and rounding, plus the sensor version
     * info.
     */
    object EccRfdPeak : VmpMetric(
        id = 21,
        key = "eccRfdPeak",
        title = "Peak ecc. RFD",
        detail = "The peak eccentric rate of force development is calculated in 40 ms intervalls over the whole eccentric phase of a lift.",
        info = "since sensor version 6.3.0",
        kind = Kind.RepMetric,
        category = Category.Performance,
        functions = listOf(Function.Voice, Function.Feedback, Function.Export, Function.Analysis),
        unit = Units.NewtonPerSecond,
        rounding = 1.0
    )

    /**
     * One of only two rep metrics with a category whose functions leave out Function.Export. The
     * other is DisplacementMax.
     */
    object DisplacementMin : VmpMetric(
        id = 22,
        key = "displacementMin",
        title = "Min. displacement",
        detail = "Repetition horizontal displacement from starting point towards the athlete",
        kind = Kind.RepMetric,
        category = Category.Technique,
        functions = listOf(Function.Voice, Function.Feedback, Function.Analysis),
        unit = Units.Centimeter,
        rounding = 0.1
    )

    /**
     * Mirror of DisplacementMin, with the same unit, rounding and reduced functions list.
     */
    object DisplacementMax : VmpMetric(
        id = 23,
        key = "displacementMax",
        title = "Max. displacement",
        detail = "Repetition horizontal displacement from starting point away from the athlete",
        kind = Kind.RepMetric,
        category = Category.Technique,
        functions = listOf(Function.Voice, Function.Feedback, Function.Analysis),
        unit = Units.Centimeter,
        rounding = 0.1
    )

    /**
     * Sets digits to 0 together with a rounding of 1.0, unlike the power metrics, which keep
     * digits 2 with the same rounding.
     */
    object Force : VmpMetric(
        id = 24,
        key = "force",
        title = "Force",
        detail = "Generated average force in the concentric phase",
        kind = Kind.RepMetric,
        category = Category.Performance,
        functions = listOf(Function.Voice, Function.Feedback, Function.Export, Function.Analysis),
        unit = Units.Newton,
        rounding = 1.0,
        digits = 0
    )

    /**
     * Drop counterpart of Force. It keeps the default digits of 2 even though Force itself uses 0.
     */
    object ForceDrop : VmpMetric(
        id = 25,
        key = "forceDrop",
        title = "Force drop",
        detail = "Repetition average force drop",
        kind = Kind.RepMetric,
        category = Category.Performance,
        functions = listOf(Function.Voice, Function.Feedback, Function.Export, Function.Analysis),
        unit = Units.Percentage,
        rounding = 1.0,
        isDropMetric = true
    )

    /**
     * Peak counterpart of Force, also with digits 0 and rounding 1.0.
     */
    object ForcePeak : VmpMetric(
        id = 26,
        key = "forcePeak",
        title = "Peak force",
        detail = "Generated peak force in the concentric phase",
        kind = Kind.RepMetric,
        category = Category.Performance,
        functions = listOf(Function.Voice, Function.Feedback, Function.Export, Function.Analysis),
        unit = Units.Newton,
        rounding = 1.0,
        digits = 0
    )

    /**
     * Drop counterpart of ForcePeak. It keeps the default digits of 2, like ForceDrop.
     */
    object ForcePeakDrop : VmpMetric(
        id = 27,
        key = "forcePeakDrop",
        title = "Peak force drop",
        detail = "Repetition peak force drop",
        kind = Kind.RepMetric,
        category = Category.Performance,
        functions = listOf(Function.Voice, Function.Feedback, Function.Export, Function.Analysis),
        unit = Units.Percentage,
        rounding = 1.0,
        isDropMetric = true
    )

    /**
     * Uses Units.Percentage like the drop metrics but leaves isDropMetric false. The unit alone
     * therefore does not mark a drop metric.
     */
    object EccPowerOverload : VmpMetric(
        id = 28,
        key = "eccPowerOverload",
        title = "Ecc. power overload",
        detail = "The eccentric power overload represents the ratio of concentric and ecentric peak power.",
        kind = Kind.RepMetric,
        category = Category.Performance,
        functions = listOf(Function.Voice, Function.Feedback, Function.Export, Function.Analysis),
        unit = Units.Percentage,
        rounding = 1.0
    )

    /**
     * Highest id, 29, in the consecutive rep metric run. The next id used is 31 on
     * TrajectorySagittal, so 30 is never taken.
     */
    object ContactTime : VmpMetric(
        id = 29,
        key = "contactTime",
        title = "Contact time",
        detail = "The contact time is the time period of force generation. For a drop jump, it is the contact time. For a countermovement jump, it is the time from the eccentric start to lift off.",
        info = "since sensor version 6.3.0",
        kind = Kind.RepMetric,
        category = Category.Technique,
        functions = listOf(Function.Voice, Function.Feedback, Function.Export, Function.Analysis),
        unit = Units.Milliseconds,
        rounding = 1.0
    )

    /**
     * Chart entries such as this one pass no unit and no category, so they get Units.None and
     * Category.Other. Their functions are only Feedback and Chart.
     */
    object TrajectorySagittal : VmpMetric(
        id = 31,
        key = "trajectorySagittal",
        title = "Trajectory sagittal",
        detail = "Sagittal projection of the bar path",
        kind = Kind.RepMetric,
        functions = listOf(Function.Feedback, Function.Chart),
        space = 2
    )

    /**
     * Shares space = 2 with TrajectorySagittal. Every other object keeps a space of 1.
     */
    object TrajectoryFrontal : VmpMetric(
        id = 32,
        key = "trajectoryFrontal",
        title = "Trajectory frontal",
        detail = "Sagittal projection of the bar path",
        kind = Kind.RepMetric,
        functions = listOf(Function.Feedback, Function.Chart),
        space = 2
    )

    /**
     * Passes space = 1, which equals the default, so the argument has no effect.
     */
    object VelocityChart : VmpMetric(
        id = 33,
        key = "velocityChart",
        title = "Velocity chart",
        detail = "Velocity and acceleration over range of motion",
        kind = Kind.RepMetric,
        functions = listOf(Function.Feedback, Function.Chart),
        space = 1
    )

    /**
     * Declared before SetOrder although its id, 42, is higher. Declaration order and id order
     * therefore differ here.
     */
    object Load : VmpMetric(
        id = 42,
        key = "load",
        title = "Load",
        detail = "Moved load",
        kind = Kind.SetMetric,
        functions = listOf(Function.Export),
        unit = Units.Kg,
        rounding = 0.01
    )

    /**
     * Set metric that leaves unit at Units.None and exports only. Its ids 41 to 43 skip 34 to 40.
     */
    object SetOrder : VmpMetric(
        id = 41,
        key = "setOrder",
        title = "Set order",
        detail = "Set order in current session",
        kind = Kind.SetMetric,
        functions = listOf(Function.Export),
        rounding = 1.0
    )

    /**
     * Inertia in Units.GramMeterSquared with digits 0 and rounding 1.0. Category stays Other, as
     * it does for every set and session metric here.
     */
    object Inertia : VmpMetric(
        id = 43,
        key = "inertia",
        title = "Inertia",
        detail = "Loaded inertia",
        kind = Kind.SetMetric,
        functions = listOf(Function.Export),
        unit = Units.GramMeterSquared,
        rounding = 1.0,
        digits = 0
    )

    /**
     * Session metric listing Analysis before Export. Its rounding of 0.1 pairs with digits 1.
     */
    object EstimatedRm1 : VmpMetric(
        id = 52,
        key = "estimatedRm1",
        title = "Estimated 1RM",
        detail = "The estimated concentric repetition maximum for this exercise",
        kind = Kind.SessionMetric,
        functions = listOf(Function.Analysis, Function.Export),
        unit = Units.Kg,
        rounding = 0.1,
        digits = 1
    )

    /**
     * Session maximum of the value Force measures per rep. It uses digits 1 where Force uses 0,
     * with the same rounding of 1.0.
     */
    object ForceMaximum : VmpMetric(
        id = 53,
        key = "forceMaximum",
        title = "Force maximum",
        detail = "The highest generated average force in the concentric phase in the session",
        kind = Kind.SessionMetric,
        functions = listOf(Function.Analysis, Function.Export),
        unit = Units.Newton,
        rounding = 1.0,
        digits = 1
    )

    /**
     * Rep metric declared among the session metrics, with id 54. It lists all four of Analysis,
     * Export, Voice and Feedback in a different order than the earlier rep metrics.
     */
    object JumpHeight : VmpMetric(
        id = 54,
        key = "jumpHeight",
        title = "Jump height",
        detail = "Jump height is defined as the vertical difference of the center of mass from the moment of takeoff, at which no more force is generated, to the highest point.",
        kind = Kind.RepMetric,
        category = Category.Technique,
        functions = listOf(Function.Analysis, Function.Export, Function.Voice, Function.Feedback),
        unit = Units.Centimeter,
        rounding = 0.1,
        digits = 1
    )

    /**
     * Session total in Units.Kg with a rounding of 1.0 and the default digits of 2.
     */
    object Volume : VmpMetric(
        id = 55,
        key = "volume",
        title = "Total volume",
        detail = "The total volume of a session including warmup sets",
        kind = Kind.SessionMetric,
        functions = listOf(Function.Analysis, Function.Export),
        unit = Units.Kg,
        rounding = 1.0
    )

    /**
     * Uses Units.KiloJoule with a rounding of 0.1 even though its title speaks of volume load.
     */
    object VolumeInertia : VmpMetric(
        id = 56,
        key = "volumeInertia",
        title = "Volume load",
        detail = "Total volume load of a session including warmup sets",
        kind = Kind.SessionMetric,
        functions = listOf(Function.Analysis, Function.Export),
        unit = Units.KiloJoule,
        rounding = 0.1
    )

    /**
     * Session maximum in kilograms with a rounding of 0.1, while Load itself uses 0.01.
     */
    object LoadMaximum : VmpMetric(
        id = 57,
        key = "loadMaximum",
        title = "Maximum load",
        detail = "The higest load used in a session",
        kind = Kind.SessionMetric,
        functions = listOf(Function.Analysis, Function.Export),
        unit = Units.Kg,
        rounding = 0.1
    )

    /**
     * Session maximum in Units.GramMeterSquared with a rounding of 0.1, while Inertia uses 1.0 and
     * digits 0.
     */
    object InertiaMaximum : VmpMetric(
        id = 58,
        key = "inertiaMaximum",
        title = "Maximum inertia",
        detail = "The higest inertia used in a session",
        kind = Kind.SessionMetric,
        functions = listOf(Function.Analysis, Function.Export),
        unit = Units.GramMeterSquared,
        rounding = 0.1
    )

    /**
     * Has Kind.None and an empty functions list, so it takes part in none of the listed functions.
     * Its title and detail hold the same text.
     */
    object Mute : VmpMetric(
        id = 59,
        key = "mute",
        title = "Disable text to speech.",
        detail = "Disable text to speech.",
        kind = Kind.None,
        functions = emptyList(),
        unit = Units.None
    )

    /**
     * Rep chart with only Feedback and Chart, and an explicit space of 1 that equals the default.
     */
    object PowerChart : VmpMetric(
        id = 60,
        key = "powerChart",
        title = "Power chart",
        detail = "Power and force over time",
        kind = Kind.RepMetric,
        functions = listOf(Function.Feedback, Function.Chart),
        space = 1
    )

    /**
     * Its key names power while its title names velocity and force, so the key and title cannot be
     * matched by text.
     */
    object FlywheelPower : VmpMetric(
        id = 61,
        key = "flywheelPower",
        title = "Velocity & force chart",
        detail = "Velocity and force over time",
        kind = Kind.RepMetric,
        functions = listOf(Function.Feedback, Function.Chart),
        space = 1
    )

    /**
     * Empty title and detail, Kind.None and no functions. Like Mute, it carries no data of its own
     * beyond its id and key.
     */
    object Dummy : VmpMetric(
        id = 62,
        key = "dummy",
        title = "",
        detail = "",
        kind = Kind.None,
        functions = emptyList(),
        unit = Units.None
    )

    /**
     * Session maximum in centimetres with a rounding of 0.01 and digits 2. JumpHeight uses 0.1 and
     * digits 1.
     */
    object JumpHeightMaximum : VmpMetric(
        id = 63,
        key = "jumpHeightMaximum",
        title = "Maximum jump height",
        detail = "The highest jump in the session. Jump height is defined as the vertical difference of the center of mass from the moment of takeoff, at which no more force is generated, to the highest point.",
        kind = Kind.SessionMetric,
        functions = listOf(Function.Analysis, Function.Export),
        unit = Units.Centimeter,
        rounding = 0.01,
        digits = 2
    )

    /**
     * Second RSI variant with the same unit, rounding, category and info as Rsi. Only id, key and
     * texts differ.
     */
    object RsiMod : VmpMetric(
        id = 64,
        key = "rsiMod",
        title = "RSI Modified",
        detail = "The reactive strength index (RSI) is calculated by jump height devided by time to take off.",
        info = "since sensor version 6.3.0",
        kind = Kind.RepMetric,
        category = Category.Performance,
        functions = listOf(Function.Voice, Function.Feedback, Function.Export, Function.Analysis),
        unit = Units.Rsi,
        rounding = 0.01
    )

    /**
     * Time value in Units.Milliseconds with a rounding of 1.0, kept in the Velocity category.
     */
    object TimeToVelocityPeak : VmpMetric(
        id = 65,
        key = "timeToVelocityPeak",
        title = "Time to peak velocity",
        detail = "Time to repetition peak velocity",
        kind = Kind.RepMetric,
        category = Category.Velocity,
        functions = listOf(Function.Voice, Function.Feedback, Function.Export, Function.Analysis),
        unit = Units.Milliseconds,
        rounding = 1.0
    )

    /**
     * Counterpart of TimeToVelocityPeak for power, placed in the Performance category instead.
     */
    object TimeToPowerPeak : VmpMetric(
        id = 66,
        key = "timeToPowerPeak",
        title = "Time to peak power",
        detail = "Time to repetition peak power",
        kind = Kind.RepMetric,
        category = Category.Performance,
        functions = listOf(Function.Voice, Function.Feedback, Function.Export, Function.Analysis),
        unit = Units.Milliseconds,
        rounding = 1.0
    )

    /**
     * Declared last but holds id 51, the lowest of the session ids from 51 to 66. It is the only
     * object using Units.Day, and its only function is Analysis.
     */
    object Time : VmpMetric(
        id = 51,
        key = "time",
        title = "Time",
        detail = "The time a session was performed",
        kind = Kind.SessionMetric,
        functions = listOf(Function.Analysis),
        unit = Units.Day,
        rounding = 1.0
    )
}
