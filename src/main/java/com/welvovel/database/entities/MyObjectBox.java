/*
 * Builds the ObjectBox schema for 22 entity types and hands it to a BoxStoreBuilder, together with
 * the matching entity descriptors. builder() first calls getModel(), which runs one private
 * buildEntity method per entity on a single shared ModelBuilder and turns the result into bytes.
 * builder() then registers each entity's __INSTANCE descriptor in the same order. Every entity,
 * property, index and standalone relation carries a small numeric id and a long uid. Relations and
 * to-one links name their targets by those same pairs, so the pairs must agree across all the
 * methods. The three last-id calls at the top of getModel record the highest id of each kind.
 */
package com.welvovel.database.entities;

import io.objectbox.BoxStoreBuilder;
import io.objectbox.ModelBuilder;

/**
 * Holds only static methods and no state; each call to builder() builds a fresh model and a fresh
 * BoxStoreBuilder, so two calls share nothing.
 */
public class MyObjectBox {

    /**
     * Returns a builder that knows both the binary model and the Java descriptors for every
     * entity. It does not open a store itself: the caller still configures the returned builder
     * and calls its own build method. The 22 entity() registrations match the 22 buildEntity calls
     * in getModel, one for one and in the same order.
     */
    public static BoxStoreBuilder builder() {
        // getModel runs inside the constructor argument, so the schema bytes exist before any
        // entity descriptor is registered. Each call rebuilds those bytes from scratch.
        BoxStoreBuilder builder = new BoxStoreBuilder(getModel());
        // Each __INSTANCE passed here belongs to the class named after one of the entities in
        // getModel. Adding an entity means adding a line here as well as a buildEntity method; if
        // either is left out, the two sides no longer list the same entities.
        builder.entity(Account_.__INSTANCE);
        builder.entity(Device_.__INSTANCE);
        builder.entity(Exercise_.__INSTANCE);
        builder.entity(ExerciseCategory_.__INSTANCE);
        builder.entity(ExerciseTag_.__INSTANCE);
        builder.entity(Group_.__INSTANCE);
        builder.entity(License_.__INSTANCE);
        builder.entity(LocalAccessEntity_.__INSTANCE);
        builder.entity(Message_.__INSTANCE);
        builder.entity(Normative_.__INSTANCE);
        builder.entity(Privilege_.__INSTANCE);
        builder.entity(Role_.__INSTANCE);
        builder.entity(User_.__INSTANCE);
        builder.entity(Workout_.__INSTANCE);
        builder.entity(WorkoutBlock_.__INSTANCE);
        builder.entity(WorkoutItem_.__INSTANCE);
        builder.entity(WorkoutSession_.__INSTANCE);
        builder.entity(WorkoutSessionRegressionModel_.__INSTANCE);
        builder.entity(WorkoutSessionRep_.__INSTANCE);
        builder.entity(WorkoutSessionSet_.__INSTANCE);
        builder.entity(WorkoutSummary_.__INSTANCE);
        builder.entity(WorkoutSummaryRegressionModel_.__INSTANCE);
        // The builder comes back still open for settings such as a directory; nothing here has
        // touched the disk yet.
        return builder;
    }

    /**
     * Creates one ModelBuilder, records the last-used ids, appends all 22 entities through the
     * buildEntity helpers and serializes the whole model. The helpers only add to the shared
     * ModelBuilder and return nothing, so the order of the calls below is the order in which
     * entities appear in the bytes.
     */
    private static byte[] getModel() {
        ModelBuilder modelBuilder = new ModelBuilder();
        // Entity id 22 and its uid are the values that buildEntityWorkoutSummaryRegressionModel
        // gives its entity, the highest entity id used. A new entity would take id 23 with a new
        // uid, and this call would be raised to match.
        modelBuilder.lastEntityId(22, 2400481752360133212L);
        // Index id 57 is the index on Exercise.derivedFromExerciseId, not on the last entity
        // built. Most index ids rise in declaration order from 1 on Account.serverId, but this
        // index was numbered last, so the highest id has to be found by value and not by position.
        modelBuilder.lastIndexId(57, 8209741837725497929L);
        // Relation id 28 is ExerciseTag's "categories" relation, which is declared before
        // ExerciseTag's relation 9. As with indexes, the highest relation id is not the one
        // declared last, so the highest value must be found by searching, not read from the end.
        modelBuilder.lastRelationId(28, 5813014484561239532L);
        buildEntityAccount(modelBuilder);
        buildEntityDevice(modelBuilder);
        buildEntityExercise(modelBuilder);
        buildEntityExerciseCategory(modelBuilder);
        buildEntityExerciseTag(modelBuilder);
        buildEntityGroup(modelBuilder);
        buildEntityLicense(modelBuilder);
        buildEntityLocalAccessEntity(modelBuilder);
        buildEntityMessage(modelBuilder);
        buildEntityNormative(modelBuilder);
        buildEntityPrivilege(modelBuilder);
        buildEntityRole(modelBuilder);
        buildEntityUser(modelBuilder);
        buildEntityWorkout(modelBuilder);
        buildEntityWorkoutBlock(modelBuilder);
        buildEntityWorkoutItem(modelBuilder);
        buildEntityWorkoutSession(modelBuilder);
        buildEntityWorkoutSessionRegressionModel(modelBuilder);
        buildEntityWorkoutSessionRep(modelBuilder);
        buildEntityWorkoutSessionSet(modelBuilder);
        buildEntityWorkoutSummary(modelBuilder);
        buildEntityWorkoutSummaryRegressionModel(modelBuilder);
        return modelBuilder.build();
    }

    /**
     * Describes Account: five standalone to-many relations to users, groups, workouts, devices and
     * exercises, plus a to-one link to License. Several other entities point back to Account
     * through their own accountId to-one links, but that is separate data kept in those entities,
     * not in these relations.
     */
    private static void buildEntityAccount(ModelBuilder modelBuilder) {
        ModelBuilder.EntityBuilder entityBuilder;
        ModelBuilder.PropertyBuilder propertyBuilder;
        entityBuilder = modelBuilder.entity("Account");
        entityBuilder.id(1, 5929394334659397360L).lastPropertyId(15, 351363805939692798L);
        // Entity flag 1 is ObjectBox's USE_NO_ARG_CONSTRUCTOR, so entities are created through
        // their no-argument constructor and then filled in field by field. Every entity in the
        // model sets it.
        entityBuilder.flags(1);
        // Type 6 is ObjectBox's Long and property flag 1 marks the ID property. Every entity in
        // the model declares "id" first with exactly this type and flag.
        propertyBuilder = entityBuilder.property("id", 6);
        propertyBuilder.id(1, 4091900632120754352L).flags(1);
        propertyBuilder = entityBuilder.property("createdAt", 6);
        propertyBuilder.id(2, 7887279953376546136L).flags(2);
        propertyBuilder = entityBuilder.property("updatedAt", 6);
        propertyBuilder.id(3, 5667755064849082222L).flags(2);
        propertyBuilder = entityBuilder.property("deleted", 1);
        propertyBuilder.id(4, 3375417135609703487L);
        // Type 9 is String. Flags 2050 break down as 2048 + 2, that is INDEX_HASH plus
        // NON_PRIMITIVE_TYPE: serverId gets a hash-based index, registered as index 1, which suits
        // lookups by exact value.
        propertyBuilder = entityBuilder.property("serverId", 9);
        propertyBuilder.id(5, 4383538508703099462L).flags(2050).indexId(1, 9054244453148151116L);
        propertyBuilder = entityBuilder.property("name", 9);
        propertyBuilder.id(6, 8250592769002764580L);
        propertyBuilder = entityBuilder.property("ciPrimaryColor", 9);
        propertyBuilder.id(7, 831097147031743370L);
        propertyBuilder = entityBuilder.property("ciSecondaryColor", 9);
        propertyBuilder.id(8, 6341609669506955281L);
        propertyBuilder = entityBuilder.property("importDone", 1);
        propertyBuilder.id(9, 3196260084100857827L);
        propertyBuilder = entityBuilder.property("betaTester", 1);
        propertyBuilder.id(10, 3701947917291278838L);
        propertyBuilder = entityBuilder.property("nextPayment", 6);
        propertyBuilder.id(11, 9195591998454238995L).flags(2);
        propertyBuilder = entityBuilder.property("licenseEnd", 6);
        propertyBuilder.id(12, 4280965481097590388L).flags(2);
        propertyBuilder = entityBuilder.property("trialEnd", 6);
        propertyBuilder.id(13, 8115748953880078517L).flags(2);
        propertyBuilder = entityBuilder.property("email", 9);
        propertyBuilder.id(14, 8053190051948042957L);
        // This form of property() declares a to-one link: the stored column licenseId (type 11,
        // Relation) points at the entity named "License", and "license" is the name of the
        // Java-side target field. Flags 1544 are 1024 + 512 + 8, that is VIRTUAL,
        // INDEX_PARTIAL_SKIP_ZERO and INDEXED. Because of INDEX_PARTIAL_SKIP_ZERO, a target id of
        // 0 (no license) is left out of index 2.
        propertyBuilder = entityBuilder.property("licenseId", "License", "license", 11);
        propertyBuilder.id(15, 351363805939692798L).flags(1544).indexId(2, 2649558495826214335L);
        entityBuilder.relation("users", 1, 7662056226297194900L, 13, 4773713993691900600L);
        entityBuilder.relation("groups", 2, 7954195130817911900L, 6, 7346164571288337871L);
        entityBuilder.relation("workouts", 3, 6788855075829717982L, 14, 9172164419284526101L);
        entityBuilder.relation("devices", 4, 6166261061087467666L, 2, 7492537948314741421L);
        entityBuilder.relation("exercises", 5, 4981046008972549716L, 3, 5525277052694152999L);
        entityBuilder.entityDone();
    }

    /**
     * Describes Device, whose eleven properties end in two indexed to-one links, to User and to
     * Account. It declares no standalone relations.
     */
    private static void buildEntityDevice(ModelBuilder modelBuilder) {
        ModelBuilder.EntityBuilder entityBuilder;
        ModelBuilder.PropertyBuilder propertyBuilder;
        entityBuilder = modelBuilder.entity("Device");
        entityBuilder.id(2, 7492537948314741421L).lastPropertyId(11, 6013640283159415893L);
        entityBuilder.flags(1);
        propertyBuilder = entityBuilder.property("id", 6);
        propertyBuilder.id(1, 3113745322930458016L).flags(1);
        propertyBuilder = entityBuilder.property("createdAt", 6);
        propertyBuilder.id(2, 7731005874988717493L).flags(2);
        propertyBuilder = entityBuilder.property("updatedAt", 6);
        propertyBuilder.id(3, 5671873802274686859L).flags(2);
        propertyBuilder = entityBuilder.property("deleted", 1);
        propertyBuilder.id(4, 5808318691676300870L);
        propertyBuilder = entityBuilder.property("serverId", 9);
        propertyBuilder.id(5, 837457972852121422L).flags(2050).indexId(3, 5711156723771225525L);
        propertyBuilder = entityBuilder.property("deviceName", 9);
        propertyBuilder.id(6, 2253645492481657824L);
        propertyBuilder = entityBuilder.property("deviceType", 9);
        propertyBuilder.id(7, 3996502081315997237L);
        propertyBuilder = entityBuilder.property("deviceId", 9);
        propertyBuilder.id(8, 2242166334611062406L);
        // Type 5 is Int. With no flags, weight maps to a primitive int and reads back as 0 when
        // unset, not as null.
        propertyBuilder = entityBuilder.property("weight", 5);
        propertyBuilder.id(9, 7384413588188481078L);
        // userId and accountId follow the same to-one pattern as Account.licenseId, with indexes 4
        // and 5 skipping a target id of 0.
        propertyBuilder = entityBuilder.property("userId", "User", "user", 11);
        propertyBuilder.id(10, 9162422214492379790L).flags(1544).indexId(4, 5204905956770043226L);
        propertyBuilder = entityBuilder.property("accountId", "Account", "account", 11);
        propertyBuilder.id(11, 6013640283159415893L).flags(1544).indexId(5, 8181231805176316186L);
        entityBuilder.entityDone();
    }

    /**
     * Describes Exercise, which links to itself through derivedFromExerciseId, to ExerciseCategory
     * and to Account through to-ones. It also owns to-many relations to WorkoutSummary and
     * WorkoutItem.
     */
    private static void buildEntityExercise(ModelBuilder modelBuilder) {
        ModelBuilder.EntityBuilder entityBuilder;
        ModelBuilder.PropertyBuilder propertyBuilder;
        entityBuilder = modelBuilder.entity("Exercise");
        entityBuilder.id(3, 5525277052694152999L).lastPropertyId(23, 6578625627193829447L);
        entityBuilder.flags(1);
        propertyBuilder = entityBuilder.property("id", 6);
        propertyBuilder.id(1, 8081784415307659123L).flags(1);
        propertyBuilder = entityBuilder.property("createdAt", 6);
        propertyBuilder.id(2, 3013562584420766731L).flags(2);
        propertyBuilder = entityBuilder.property("updatedAt", 6);
        propertyBuilder.id(3, 1611146831119134475L).flags(2);
        propertyBuilder = entityBuilder.property("deleted", 1);
        propertyBuilder.id(4, 4174966281266280320L);
        propertyBuilder = entityBuilder.property("serverId", 9);
        propertyBuilder.id(5, 2666107548207453974L).flags(2050).indexId(6, 133760221244388492L);
        // uncommitted has id 21 but sits between serverId (5) and key (6), and name (22) follows
        // key. Reordering these lines is harmless as long as each id and uid pair stays with its
        // property.
        propertyBuilder = entityBuilder.property("uncommitted", 1);
        propertyBuilder.id(21, 1832659318409833830L);
        propertyBuilder = entityBuilder.property("key", 9);
        propertyBuilder.id(6, 6236756939348168858L);
        propertyBuilder = entityBuilder.property("name", 9);
        propertyBuilder.id(22, 2334199313176620320L);
        propertyBuilder = entityBuilder.property("derivedFrom", 9);
        propertyBuilder.id(7, 50443243211732433L).flags(2);
        propertyBuilder = entityBuilder.property("info", 9);
        propertyBuilder.id(8, 4887133846951828963L);
        propertyBuilder = entityBuilder.property("alias", 9);
        propertyBuilder.id(9, 6239171437190162553L);
        propertyBuilder = entityBuilder.property("videoLink", 9);
        propertyBuilder.id(10, 3234972529837157384L);
        propertyBuilder = entityBuilder.property("variation", 9);
        propertyBuilder.id(11, 9145620438910971139L);
        propertyBuilder = entityBuilder.property("favorite", 1);
        propertyBuilder.id(12, 2433379432704993980L);
        propertyBuilder = entityBuilder.property("inclinationRejection", 1);
        propertyBuilder.id(13, 2463205363230157057L);
        propertyBuilder = entityBuilder.property("impactOptimised", 1);
        propertyBuilder.id(14, 2890789943660392667L);
        propertyBuilder = entityBuilder.property("showTrajectory", 1);
        propertyBuilder.id(15, 5892121635060249093L);
        // Type 8 is Double. distanceThreshold and rm1Coefficient carry no flags, so they map to
        // primitive doubles that default to 0.0.
        propertyBuilder = entityBuilder.property("distanceThreshold", 8);
        propertyBuilder.id(16, 4748751154962239823L);
        propertyBuilder = entityBuilder.property("rm1Coefficient", 8);
        propertyBuilder.id(17, 488496957013816922L);
        propertyBuilder = entityBuilder.property("deprecated", 1);
        propertyBuilder.id(18, 1637416128113837986L);
        // The target entity name "Exercise" is this entity itself, so one Exercise row can point
        // at another. A target id of 0 means no source exercise and, under flag 512, is not
        // entered in index 57.
        propertyBuilder = entityBuilder.property("derivedFromExerciseId", "Exercise", "derivedFromExercise", 11);
        propertyBuilder.id(23, 6578625627193829447L).flags(1544).indexId(57, 8209741837725497929L);
        propertyBuilder = entityBuilder.property("categoryId", "ExerciseCategory", "category", 11);
        propertyBuilder.id(19, 8267223062132866274L).flags(1544).indexId(7, 1393210614343115197L);
        propertyBuilder = entityBuilder.property("accountId", "Account", "account", 11);
        propertyBuilder.id(20, 5029585463447535514L).flags(1544).indexId(8, 3461485988300235120L);
        // Relation 6 targets entity 21 (WorkoutSummary) and relation 7 targets entity 16
        // (WorkoutItem). Both of those entities also hold an exerciseId to-one back to Exercise,
        // which is stored separately from these lists.
        entityBuilder.relation("workoutSummaries", 6, 5295217477391727184L, 21, 7177706213941699415L);
        entityBuilder.relation("workoutItems", 7, 5634704403941376362L, 16, 2688649225212065883L);
        entityBuilder.entityDone();
    }

    /**
     * Describes ExerciseCategory, including app- and firmware-version strings and a to-many
     * relation to Exercise, plus an indexed to-one to Account.
     */
    private static void buildEntityExerciseCategory(ModelBuilder modelBuilder) {
        ModelBuilder.EntityBuilder entityBuilder;
        ModelBuilder.PropertyBuilder propertyBuilder;
        entityBuilder = modelBuilder.entity("ExerciseCategory");
        entityBuilder.id(4, 9097908272212608910L).lastPropertyId(16, 8415964810077053343L);
        entityBuilder.flags(1);
        propertyBuilder = entityBuilder.property("id", 6);
        propertyBuilder.id(1, 9223160359915503599L).flags(1);
        propertyBuilder = entityBuilder.property("createdAt", 6);
        propertyBuilder.id(2, 6166025554320083707L).flags(2);
        propertyBuilder = entityBuilder.property("updatedAt", 6);
        propertyBuilder.id(3, 656435643078398280L).flags(2);
        propertyBuilder = entityBuilder.property("deleted", 1);
        propertyBuilder.id(4, 373884302874181234L);
        propertyBuilder = entityBuilder.property("serverId", 9);
        propertyBuilder.id(5, 7979408540824505237L).flags(2050).indexId(9, 59041261928150529L);
        propertyBuilder = entityBuilder.property("uncommitted", 1);
        propertyBuilder.id(16, 8415964810077053343L);
        propertyBuilder = entityBuilder.property("key", 9);
        propertyBuilder.id(6, 811499992072063778L);
        propertyBuilder = entityBuilder.property("name", 9);
        propertyBuilder.id(7, 2073220610277645206L);
        propertyBuilder = entityBuilder.property("detail", 9);
        propertyBuilder.id(8, 4188631489443063462L);
        propertyBuilder = entityBuilder.property("type", 9);
        propertyBuilder.id(9, 4799534092528491151L);
        propertyBuilder = entityBuilder.property("rm1Coefficient", 8);
        propertyBuilder.id(10, 9061470092766554216L);
        propertyBuilder = entityBuilder.property("deprecated", 1);
        propertyBuilder.id(11, 6588685040665823306L);
        // The three min*Version properties are plain strings with no flags and no index, so any
        // comparison between versions has to happen outside the store.
        propertyBuilder = entityBuilder.property("minAppVersionIos", 9);
        propertyBuilder.id(12, 189579660352142424L);
        propertyBuilder = entityBuilder.property("minAppVersionAndroid", 9);
        propertyBuilder.id(13, 5801525863054682057L);
        propertyBuilder = entityBuilder.property("minFirmwareApiVersion", 9);
        propertyBuilder.id(14, 3128807224243907395L);
        propertyBuilder = entityBuilder.property("accountId", "Account", "account", 11);
        propertyBuilder.id(15, 4036182618995522201L).flags(1544).indexId(10, 8885280175469698815L);
        entityBuilder.relation("exercises", 8, 3700952010288076343L, 3, 5525277052694152999L);
        entityBuilder.entityDone();
    }

    /**
     * Describes ExerciseTag: ordering, grouping and visibility fields, plus to-many relations to
     * ExerciseCategory and to Exercise.
     */
    private static void buildEntityExerciseTag(ModelBuilder modelBuilder) {
        ModelBuilder.EntityBuilder entityBuilder;
        ModelBuilder.PropertyBuilder propertyBuilder;
        entityBuilder = modelBuilder.entity("ExerciseTag");
        entityBuilder.id(5, 5499146481256609410L).lastPropertyId(20, 3286491269280173349L);
        entityBuilder.flags(1);
        propertyBuilder = entityBuilder.property("id", 6);
        propertyBuilder.id(1, 630207843596545935L).flags(1);
        propertyBuilder = entityBuilder.property("createdAt", 6);
        propertyBuilder.id(2, 2630727470875486125L).flags(2);
        propertyBuilder = entityBuilder.property("updatedAt", 6);
        propertyBuilder.id(3, 5773919747333143212L).flags(2);
        propertyBuilder = entityBuilder.property("deleted", 1);
        propertyBuilder.id(4, 7638310668751171762L);
        propertyBuilder = entityBuilder.property("serverId", 9);
        propertyBuilder.id(5, 885600457523332743L).flags(2050).indexId(11, 4326921664943099230L);
        propertyBuilder = entityBuilder.property("uncommitted", 1);
        propertyBuilder.id(17, 9097148331790439414L);
        // Type 5 (Int) with no flags, so order is a primitive int that defaults to 0.
        propertyBuilder = entityBuilder.property("order", 5);
        propertyBuilder.id(6, 6975799121017703284L);
        propertyBuilder = entityBuilder.property("name", 9);
        propertyBuilder.id(18, 7701921231890775889L);
        propertyBuilder = entityBuilder.property("key", 9);
        propertyBuilder.id(7, 3070532621239505670L);
        propertyBuilder = entityBuilder.property("groupKey", 9);
        propertyBuilder.id(8, 5082383264417717158L);
        propertyBuilder = entityBuilder.property("groupName", 9);
        propertyBuilder.id(19, 678450396964347464L);
        propertyBuilder = entityBuilder.property("groupDescription", 9);
        propertyBuilder.id(20, 3286491269280173349L);
        propertyBuilder = entityBuilder.property("adjustable", 1);
        propertyBuilder.id(9, 6793741286053486923L);
        propertyBuilder = entityBuilder.property("filterable", 1);
        propertyBuilder.id(10, 7384629527747855919L);
        propertyBuilder = entityBuilder.property("visible", 1);
        propertyBuilder.id(11, 9042987401129843419L);
        propertyBuilder = entityBuilder.property("deprecated", 1);
        propertyBuilder.id(12, 6767182355024433720L);
        propertyBuilder = entityBuilder.property("minAppVersionIos", 9);
        propertyBuilder.id(13, 940515848301574347L);
        propertyBuilder = entityBuilder.property("minAppVersionAndroid", 9);
        propertyBuilder.id(14, 9073220225441051630L);
        propertyBuilder = entityBuilder.property("minFirmwareApiVersion", 9);
        propertyBuilder.id(15, 711727865885903991L);
        propertyBuilder = entityBuilder.property("accountId", "Account", "account", 11);
        propertyBuilder.id(16, 4885404504849157757L).flags(1544).indexId(12, 5241960439241963477L);
        entityBuilder.relation("categories", 28, 5813014484561239532L, 4, 9097908272212608910L);
        entityBuilder.relation("exercises", 9, 7171694966516862917L, 3, 5525277052694152999L);
        entityBuilder.entityDone();
    }

    /**
     * Describes Group: a name, a color, a pin with a local-login switch and a to-one to Account.
     * Group declares no relations of its own; User, for example, points at it through memberIn,
     * adminIn and localAccessGroups.
     */
    private static void buildEntityGroup(ModelBuilder modelBuilder) {
        ModelBuilder.EntityBuilder entityBuilder;
        ModelBuilder.PropertyBuilder propertyBuilder;
        entityBuilder = modelBuilder.entity("Group");
        entityBuilder.id(6, 7346164571288337871L).lastPropertyId(10, 7388697392827704777L);
        entityBuilder.flags(1);
        propertyBuilder = entityBuilder.property("id", 6);
        propertyBuilder.id(1, 3540939806233513640L).flags(1);
        propertyBuilder = entityBuilder.property("createdAt", 6);
        propertyBuilder.id(2, 747720635619206655L).flags(2);
        propertyBuilder = entityBuilder.property("updatedAt", 6);
        propertyBuilder.id(3, 241281437559547085L).flags(2);
        propertyBuilder = entityBuilder.property("deleted", 1);
        propertyBuilder.id(4, 2887774075250710796L);
        propertyBuilder = entityBuilder.property("serverId", 9);
        propertyBuilder.id(5, 4183123417980567027L).flags(2050).indexId(13, 2576311381673854824L);
        // Group, User and LocalAccessEntity all declare pin (String) followed by hasLocalLogin
        // (primitive boolean). They use different ids and uids, so each entity stores its own
        // copy.
        propertyBuilder = entityBuilder.property("pin", 9);
        propertyBuilder.id(6, 2755639340400267418L);
        propertyBuilder = entityBuilder.property("hasLocalLogin", 1);
        propertyBuilder.id(7, 6442255763034914789L);
        propertyBuilder = entityBuilder.property("name", 9);
        propertyBuilder.id(8, 2494901932975104150L);
        propertyBuilder = entityBuilder.property("color", 9);
        propertyBuilder.id(9, 6333857871331272474L);
        propertyBuilder = entityBuilder.property("accountId", "Account", "account", 11);
        propertyBuilder.id(10, 7388697392827704777L).flags(1544).indexId(14, 7463592469850512541L);
        entityBuilder.entityDone();
    }

    /**
     * Describes License, the only entity here without createdAt, updatedAt, deleted or serverId.
     * Its five properties are id, key, name and two limits.
     */
    private static void buildEntityLicense(ModelBuilder modelBuilder) {
        ModelBuilder.EntityBuilder entityBuilder;
        ModelBuilder.PropertyBuilder propertyBuilder;
        entityBuilder = modelBuilder.entity("License");
        entityBuilder.id(7, 7834377267014138769L).lastPropertyId(5, 5738233467321486349L);
        entityBuilder.flags(1);
        propertyBuilder = entityBuilder.property("id", 6);
        propertyBuilder.id(1, 9126188627359100278L).flags(1);
        propertyBuilder = entityBuilder.property("key", 9);
        // key uses flag 2048 (INDEX_HASH) alone and gets index 15. Unlike serverId elsewhere it
        // lacks flag 2, yet the property type is still String.
        propertyBuilder.id(2, 601334043923780911L).flags(2048).indexId(15, 5454725651156994063L);
        propertyBuilder = entityBuilder.property("name", 9);
        propertyBuilder.id(3, 301277427596765930L);
        // maxAthletes and maxDevices are type 6 with no flags, so they are primitive longs that
        // default to 0 rather than null.
        propertyBuilder = entityBuilder.property("maxAthletes", 6);
        propertyBuilder.id(4, 4390036342539728184L);
        propertyBuilder = entityBuilder.property("maxDevices", 6);
        propertyBuilder.id(5, 5738233467321486349L);
        entityBuilder.relation("permissions", 10, 1588096445395717930L, 12, 7754711417914246149L);
        entityBuilder.entityDone();
    }

    /**
     * Describes LocalAccessEntity: the shared id, timestamp, deleted and serverId fields plus pin
     * and hasLocalLogin. It has no relations and no link to Account.
     */
    private static void buildEntityLocalAccessEntity(ModelBuilder modelBuilder) {
        ModelBuilder.EntityBuilder entityBuilder;
        ModelBuilder.PropertyBuilder propertyBuilder;
        entityBuilder = modelBuilder.entity("LocalAccessEntity");
        entityBuilder.id(8, 1528369910334499372L).lastPropertyId(7, 4604250624776061663L);
        entityBuilder.flags(1);
        propertyBuilder = entityBuilder.property("id", 6);
        propertyBuilder.id(1, 4749754667527714279L).flags(1);
        propertyBuilder = entityBuilder.property("createdAt", 6);
        propertyBuilder.id(2, 3266720482270619627L).flags(2);
        propertyBuilder = entityBuilder.property("updatedAt", 6);
        propertyBuilder.id(3, 8102356742603879468L).flags(2);
        propertyBuilder = entityBuilder.property("deleted", 1);
        propertyBuilder.id(4, 8386648278371378279L);
        propertyBuilder = entityBuilder.property("serverId", 9);
        propertyBuilder.id(5, 1564728429395536756L).flags(2050).indexId(16, 4486424624816332923L);
        propertyBuilder = entityBuilder.property("pin", 9);
        propertyBuilder.id(6, 4513792625766025863L);
        propertyBuilder = entityBuilder.property("hasLocalLogin", 1);
        propertyBuilder.id(7, 4604250624776061663L);
        entityBuilder.entityDone();
    }

    /**
     * Describes Message: a locale, a key and content, with hash indexes on both serverId and key.
     */
    private static void buildEntityMessage(ModelBuilder modelBuilder) {
        ModelBuilder.EntityBuilder entityBuilder;
        ModelBuilder.PropertyBuilder propertyBuilder;
        entityBuilder = modelBuilder.entity("Message");
        entityBuilder.id(9, 2683602199901708310L).lastPropertyId(8, 5783787854834298849L);
        entityBuilder.flags(1);
        propertyBuilder = entityBuilder.property("id", 6);
        propertyBuilder.id(1, 2533544705889887570L).flags(1);
        propertyBuilder = entityBuilder.property("createdAt", 6);
        propertyBuilder.id(2, 3993257021243853033L).flags(2);
        propertyBuilder = entityBuilder.property("updatedAt", 6);
        propertyBuilder.id(3, 1351911543479239391L).flags(2);
        propertyBuilder = entityBuilder.property("deleted", 1);
        propertyBuilder.id(4, 6076052185557939624L);
        propertyBuilder = entityBuilder.property("serverId", 9);
        propertyBuilder.id(5, 4580217248024162043L).flags(2050).indexId(17, 2568487647008511972L);
        propertyBuilder = entityBuilder.property("locale", 9);
        propertyBuilder.id(6, 615575280303423178L);
        propertyBuilder = entityBuilder.property("key", 9);
        propertyBuilder.id(7, 8793177566582904397L).flags(2048).indexId(18, 7640869611003896251L);
        propertyBuilder = entityBuilder.property("content", 9);
        propertyBuilder.id(8, 5783787854834298849L);
        entityBuilder.entityDone();
    }

    /**
     * Describes Normative: a typed, ordered value with a unit, linked by to-ones to WorkoutBlock
     * and Account.
     */
    private static void buildEntityNormative(ModelBuilder modelBuilder) {
        ModelBuilder.EntityBuilder entityBuilder;
        ModelBuilder.PropertyBuilder propertyBuilder;
        entityBuilder = modelBuilder.entity("Normative");
        entityBuilder.id(10, 4922718477789490867L).lastPropertyId(14, 173919854327450867L);
        entityBuilder.flags(1);
        propertyBuilder = entityBuilder.property("id", 6);
        propertyBuilder.id(1, 9012490834071130076L).flags(1);
        propertyBuilder = entityBuilder.property("createdAt", 6);
        propertyBuilder.id(2, 2737446078628087933L).flags(2);
        propertyBuilder = entityBuilder.property("updatedAt", 6);
        propertyBuilder.id(3, 686727804380377479L).flags(2);
        propertyBuilder = entityBuilder.property("deleted", 1);
        propertyBuilder.id(4, 7243144320604229138L);
        propertyBuilder = entityBuilder.property("serverId", 9);
        propertyBuilder.id(5, 8645667982851176753L).flags(2050).indexId(19, 4444911052145426479L);
        propertyBuilder = entityBuilder.property("uncommitted", 1);
        propertyBuilder.id(14, 173919854327450867L);
        propertyBuilder = entityBuilder.property("automatic", 1);
        // automatic is a Boolean with flag 2, so unlike deleted it can be null. Its id is 6, while
        // uncommitted above it has id 14.
        propertyBuilder.id(6, 5045804070285582994L).flags(2);
        propertyBuilder = entityBuilder.property("key", 9);
        propertyBuilder.id(7, 7330884652465431596L);
        propertyBuilder = entityBuilder.property("order", 5);
        propertyBuilder.id(8, 378413329399125708L);
        propertyBuilder = entityBuilder.property("type", 9);
        propertyBuilder.id(9, 1729580601718616448L);
        propertyBuilder = entityBuilder.property("unit", 9);
        propertyBuilder.id(10, 7638455137955046299L);
        propertyBuilder = entityBuilder.property("value", 8);
        propertyBuilder.id(11, 3940895387437591046L);
        // The target entity name is "WorkoutBlock" and the Java field is "block". Index 20 skips
        // Normative rows whose block id is 0.
        propertyBuilder = entityBuilder.property("blockId", "WorkoutBlock", "block", 11);
        propertyBuilder.id(12, 5803707664459621004L).flags(1544).indexId(20, 3802717061951550364L);
        propertyBuilder = entityBuilder.property("accountId", "Account", "account", 11);
        propertyBuilder.id(13, 5201930231421640800L).flags(1544).indexId(21, 8433208442342578615L);
        entityBuilder.entityDone();
    }

    /**
     * Describes Privilege: the shared base fields, a key string and one to-many relation to Role.
     */
    private static void buildEntityPrivilege(ModelBuilder modelBuilder) {
        ModelBuilder.EntityBuilder entityBuilder;
        ModelBuilder.PropertyBuilder propertyBuilder;
        entityBuilder = modelBuilder.entity("Privilege");
        entityBuilder.id(11, 5465762529883999149L).lastPropertyId(6, 1086125472611343258L);
        entityBuilder.flags(1);
        propertyBuilder = entityBuilder.property("id", 6);
        propertyBuilder.id(1, 558025342769746494L).flags(1);
        propertyBuilder = entityBuilder.property("createdAt", 6);
        propertyBuilder.id(2, 2195657445395550294L).flags(2);
        propertyBuilder = entityBuilder.property("updatedAt", 6);
        propertyBuilder.id(3, 8912803234835322157L).flags(2);
        propertyBuilder = entityBuilder.property("deleted", 1);
        propertyBuilder.id(4, 7021141180347540787L);
        propertyBuilder = entityBuilder.property("serverId", 9);
        propertyBuilder.id(5, 1690550471039234119L).flags(2050).indexId(22, 804308969314409905L);
        propertyBuilder = entityBuilder.property("key", 9);
        propertyBuilder.id(6, 1086125472611343258L);
        // Relation 11 targets entity 12, Role. Role itself declares no relation back, so the list
        // can only be read from the Privilege side here.
        entityBuilder.relation("roles", 11, 9193520932064344003L, 12, 7754711417914246149L);
        entityBuilder.entityDone();
    }

    /**
     * Describes Role: key, name, an int order and two min-version strings. Privilege, License and
     * User point at it, but it declares no links of its own.
     */
    private static void buildEntityRole(ModelBuilder modelBuilder) {
        ModelBuilder.EntityBuilder entityBuilder;
        ModelBuilder.PropertyBuilder propertyBuilder;
        entityBuilder = modelBuilder.entity("Role");
        entityBuilder.id(12, 7754711417914246149L).lastPropertyId(10, 6554100999083080727L);
        entityBuilder.flags(1);
        propertyBuilder = entityBuilder.property("id", 6);
        propertyBuilder.id(1, 7096981141512061202L).flags(1);
        propertyBuilder = entityBuilder.property("createdAt", 6);
        propertyBuilder.id(2, 1834832120982667064L).flags(2);
        propertyBuilder = entityBuilder.property("updatedAt", 6);
        propertyBuilder.id(3, 689106664527602367L).flags(2);
        propertyBuilder = entityBuilder.property("deleted", 1);
        propertyBuilder.id(4, 3834734681697863589L);
        propertyBuilder = entityBuilder.property("serverId", 9);
        propertyBuilder.id(5, 5874280880866959634L).flags(2050).indexId(23, 7617405393565686313L);
        propertyBuilder = entityBuilder.property("key", 9);
        propertyBuilder.id(6, 1279058050513814075L);
        propertyBuilder = entityBuilder.property("name", 9);
        propertyBuilder.id(7, 7379845925403933087L);
        propertyBuilder = entityBuilder.property("order", 5);
        propertyBuilder.id(8, 7889969063979218595L);
        propertyBuilder = entityBuilder.property("minAppVersionIos", 9);
        propertyBuilder.id(9, 2405158233284591498L);
        propertyBuilder = entityBuilder.property("minAppVersionAndroid", 9);
        propertyBuilder.id(10, 6554100999083080727L);
        entityBuilder.entityDone();
    }

    /**
     * Describes User: profile fields, two boxed body measures, an indexed to-one to Account and
     * seven to-many relations to Group, Role and User itself.
     */
    private static void buildEntityUser(ModelBuilder modelBuilder) {
        ModelBuilder.EntityBuilder entityBuilder;
        ModelBuilder.PropertyBuilder propertyBuilder;
        entityBuilder = modelBuilder.entity("User");
        entityBuilder.id(13, 4773713993691900600L).lastPropertyId(22, 6042341668293682045L);
        entityBuilder.flags(1);
        propertyBuilder = entityBuilder.property("id", 6);
        propertyBuilder.id(1, 5027115905574424504L).flags(1);
        propertyBuilder = entityBuilder.property("createdAt", 6);
        propertyBuilder.id(2, 8942419110363192034L).flags(2);
        propertyBuilder = entityBuilder.property("updatedAt", 6);
        propertyBuilder.id(3, 1218452656315407684L).flags(2);
        propertyBuilder = entityBuilder.property("deleted", 1);
        propertyBuilder.id(4, 8657925412506835624L);
        propertyBuilder = entityBuilder.property("serverId", 9);
        propertyBuilder.id(5, 6427293139276335262L).flags(2050).indexId(24, 4770078766887492297L);
        propertyBuilder = entityBuilder.property("pin", 9);
        propertyBuilder.id(6, 6304163686526989996L);
        propertyBuilder = entityBuilder.property("hasLocalLogin", 1);
        propertyBuilder.id(7, 8584643192514733294L);
        propertyBuilder = entityBuilder.property("name", 9);
        propertyBuilder.id(8, 3059777391888851956L);
        propertyBuilder = entityBuilder.property("email", 9);
        propertyBuilder.id(9, 4747424731727474653L);
        propertyBuilder = entityBuilder.property("userPassword", 9);
        propertyBuilder.id(10, 5317906995621206951L);
        propertyBuilder = entityBuilder.property("image", 9);
        propertyBuilder.id(11, 2222206612288103677L);
        propertyBuilder = entityBuilder.property("bodyHeight", 8);
        propertyBuilder.id(12, 6660957594733968348L).flags(2);
        propertyBuilder = entityBuilder.property("bodyWeight", 8);
        propertyBuilder.id(13, 6113764673605259601L).flags(2);
        propertyBuilder = entityBuilder.property("enabled", 1);
        propertyBuilder.id(14, 4616008106038506311L);
        propertyBuilder = entityBuilder.property("contactEmail", 9);
        propertyBuilder.id(15, 1370571220729967162L);
        propertyBuilder = entityBuilder.property("gender", 9);
        propertyBuilder.id(16, 4778208761255980351L);
        propertyBuilder = entityBuilder.property("passwordChangeRequired", 1);
        propertyBuilder.id(17, 7661176395635232744L);
        propertyBuilder = entityBuilder.property("color", 9);
        propertyBuilder.id(18, 8474063076389579446L);
        propertyBuilder = entityBuilder.property("addedWithLicense", 9);
        propertyBuilder.id(19, 1094474149409306415L);
        propertyBuilder = entityBuilder.property("sessionMax", 5);
        propertyBuilder.id(20, 7371153105815555442L);
        propertyBuilder = entityBuilder.property("owner", 1);
        propertyBuilder.id(21, 9157233550931305948L);
        propertyBuilder = entityBuilder.property("accountId", "Account", "account", 11);
        propertyBuilder.id(22, 6042341668293682045L).flags(1544).indexId(25, 6640199421884500176L);
        // memberIn (relation 12) and adminIn (relation 13) both target entity 6, Group. Separate
        // relation ids keep separate link sets, so adding a group to one list leaves the other
        // unchanged.
        entityBuilder.relation("memberIn", 12, 5275226666920378248L, 6, 7346164571288337871L);
        entityBuilder.relation("adminIn", 13, 4387628612704468436L, 6, 7346164571288337871L);
        entityBuilder.relation("permissions", 14, 8597407868396914182L, 12, 7754711417914246149L);
        // Relations 15, 16 and 17 target entity 13, this User entity itself. Links therefore go
        // from one user row to other user rows, each relation kept apart.
        entityBuilder.relation("assignedUsers", 15, 5302617681490553553L, 13, 4773713993691900600L);
        entityBuilder.relation("userAdmins", 16, 1172407124127669052L, 13, 4773713993691900600L);
        entityBuilder.relation("localAccessUsers", 17, 1355686309404055427L, 13, 4773713993691900600L);
        entityBuilder.relation("localAccessGroups", 18, 5130201997886702383L, 6, 7346164571288337871L);
        entityBuilder.entityDone();
    }

    /**
     * Describes Workout: schedule and state fields, an indexed owner link to User, an Account link
     * and a to-many participants relation to User.
     */
    private static void buildEntityWorkout(ModelBuilder modelBuilder) {
        ModelBuilder.EntityBuilder entityBuilder;
        ModelBuilder.PropertyBuilder propertyBuilder;
        entityBuilder = modelBuilder.entity("Workout");
        entityBuilder.id(14, 9172164419284526101L).lastPropertyId(15, 7102063851014463753L);
        entityBuilder.flags(1);
        propertyBuilder = entityBuilder.property("id", 6);
        propertyBuilder.id(1, 4233871986442159566L).flags(1);
        propertyBuilder = entityBuilder.property("createdAt", 6);
        propertyBuilder.id(2, 4688276568178974638L).flags(2);
        propertyBuilder = entityBuilder.property("updatedAt", 6);
        propertyBuilder.id(3, 7657590564753781311L).flags(2);
        propertyBuilder = entityBuilder.property("deleted", 1);
        propertyBuilder.id(4, 2641734291150779336L);
        propertyBuilder = entityBuilder.property("serverId", 9);
        propertyBuilder.id(5, 5478188486713947824L).flags(2050).indexId(26, 5746507879561773865L);
        propertyBuilder = entityBuilder.property("uncommitted", 1);
        propertyBuilder.id(15, 7102063851014463753L);
        propertyBuilder = entityBuilder.property("availableDays", 5);
        propertyBuilder.id(6, 945499040821469830L).flags(2);
        propertyBuilder = entityBuilder.property("name", 9);
        propertyBuilder.id(7, 4915913059176635308L);
        propertyBuilder = entityBuilder.property("note", 9);
        propertyBuilder.id(8, 480394881733080152L);
        propertyBuilder = entityBuilder.property("derivedFrom", 9);
        propertyBuilder.id(9, 214736883417630977L).flags(2);
        propertyBuilder = entityBuilder.property("scheduledDate", 6);
        propertyBuilder.id(10, 8065976515861333359L).flags(2);
        propertyBuilder = entityBuilder.property("state", 5);
        propertyBuilder.id(11, 8923005490345176953L);
        propertyBuilder = entityBuilder.property("created", 6);
        propertyBuilder.id(12, 1515664533844681151L).flags(2);
        propertyBuilder = entityBuilder.property("ownerId", "User", "owner", 11);
        propertyBuilder.id(13, 1200515707605094168L).flags(1544).indexId(27, 980507072951685454L);
        propertyBuilder = entityBuilder.property("accountId", "Account", "account", 11);
        propertyBuilder.id(14, 7022342318044254653L).flags(1544).indexId(28, 8950570298309284090L);
        entityBuilder.relation("participants", 19, 8034146421740544839L, 13, 4773713993691900600L);
        entityBuilder.entityDone();
    }

    /**
     * Describes WorkoutBlock: an order and three to-one links, to WorkoutItem, WorkoutSession and
     * Account.
     */
    private static void buildEntityWorkoutBlock(ModelBuilder modelBuilder) {
        ModelBuilder.EntityBuilder entityBuilder;
        ModelBuilder.PropertyBuilder propertyBuilder;
        entityBuilder = modelBuilder.entity("WorkoutBlock");
        entityBuilder.id(15, 8652499427134626454L).lastPropertyId(10, 511449624397391234L);
        entityBuilder.flags(1);
        propertyBuilder = entityBuilder.property("id", 6);
        propertyBuilder.id(1, 5370257884740055049L).flags(1);
        propertyBuilder = entityBuilder.property("createdAt", 6);
        propertyBuilder.id(2, 7466285480018583095L).flags(2);
        propertyBuilder = entityBuilder.property("updatedAt", 6);
        propertyBuilder.id(3, 1575962642538867686L).flags(2);
        propertyBuilder = entityBuilder.property("deleted", 1);
        propertyBuilder.id(4, 3906865469278499761L);
        propertyBuilder = entityBuilder.property("serverId", 9);
        propertyBuilder.id(5, 5277559548745648727L).flags(2050).indexId(29, 8940616660051882162L);
        propertyBuilder = entityBuilder.property("uncommitted", 1);
        propertyBuilder.id(10, 511449624397391234L);
        propertyBuilder = entityBuilder.property("order", 5);
        propertyBuilder.id(6, 8672176098767384738L);
        // Both links use flags 1544, so each gets its own index (30 and 31) that leaves out a
        // target id of 0.
        propertyBuilder = entityBuilder.property("workoutItemId", "WorkoutItem", "workoutItem", 11);
        propertyBuilder.id(7, 5992618645667920007L).flags(1544).indexId(30, 4473163510953633896L);
        propertyBuilder = entityBuilder.property("workoutSessionId", "WorkoutSession", "workoutSession", 11);
        propertyBuilder.id(8, 1547778642669388309L).flags(1544).indexId(31, 4822112863563026390L);
        propertyBuilder = entityBuilder.property("accountId", "Account", "account", 11);
        propertyBuilder.id(9, 7403567479739070931L).flags(1544).indexId(32, 2284000293925842880L);
        entityBuilder.entityDone();
    }

    /**
     * Describes WorkoutItem: goal, order, note and video link, with to-ones to Workout, Exercise
     * and Account and a to-many relation to WorkoutSession.
     */
    private static void buildEntityWorkoutItem(ModelBuilder modelBuilder) {
        ModelBuilder.EntityBuilder entityBuilder;
        ModelBuilder.PropertyBuilder propertyBuilder;
        entityBuilder = modelBuilder.entity("WorkoutItem");
        entityBuilder.id(16, 2688649225212065883L).lastPropertyId(13, 914532670900027783L);
        entityBuilder.flags(1);
        propertyBuilder = entityBuilder.property("id", 6);
        propertyBuilder.id(1, 3819005109102197095L).flags(1);
        propertyBuilder = entityBuilder.property("createdAt", 6);
        propertyBuilder.id(2, 5039754293253117188L).flags(2);
        propertyBuilder = entityBuilder.property("updatedAt", 6);
        propertyBuilder.id(3, 2358651982001944029L).flags(2);
        propertyBuilder = entityBuilder.property("deleted", 1);
        propertyBuilder.id(4, 6751554224942654982L);
        propertyBuilder = entityBuilder.property("serverId", 9);
        propertyBuilder.id(5, 8307977650262146233L).flags(2050).indexId(33, 8013539634188207133L);
        propertyBuilder = entityBuilder.property("uncommitted", 1);
        propertyBuilder.id(13, 914532670900027783L);
        propertyBuilder = entityBuilder.property("goal", 9);
        propertyBuilder.id(6, 4377147475550403707L);
        // Type 3 is Short, so this order holds a primitive short. Every other order property in
        // the model is type 5, Int.
        propertyBuilder = entityBuilder.property("order", 3);
        propertyBuilder.id(7, 7445842618483604171L);
        propertyBuilder = entityBuilder.property("note", 9);
        propertyBuilder.id(8, 5115278888744306380L);
        propertyBuilder = entityBuilder.property("videoLink", 9);
        propertyBuilder.id(9, 2030117456233782959L);
        propertyBuilder = entityBuilder.property("workoutId", "Workout", "workout", 11);
        propertyBuilder.id(10, 2831754178732790348L).flags(1544).indexId(34, 5236895129028818335L);
        propertyBuilder = entityBuilder.property("exerciseId", "Exercise", "exercise", 11);
        propertyBuilder.id(11, 2103699583676377362L).flags(1544).indexId(35, 791572485386221352L);
        propertyBuilder = entityBuilder.property("accountId", "Account", "account", 11);
        propertyBuilder.id(12, 7559306728208433726L).flags(1544).indexId(36, 2867254679087727378L);
        entityBuilder.relation("sessions", 20, 4063831893706762134L, 17, 2130257041527761729L);
        entityBuilder.entityDone();
    }

    /**
     * Describes WorkoutSession: measured values, goal, order, note and state, with to-ones to
     * WorkoutSummary, WorkoutItem and Account.
     */
    private static void buildEntityWorkoutSession(ModelBuilder modelBuilder) {
        ModelBuilder.EntityBuilder entityBuilder;
        ModelBuilder.PropertyBuilder propertyBuilder;
        entityBuilder = modelBuilder.entity("WorkoutSession");
        entityBuilder.id(17, 2130257041527761729L).lastPropertyId(18, 3002016475110703781L);
        entityBuilder.flags(1);
        propertyBuilder = entityBuilder.property("id", 6);
        propertyBuilder.id(1, 6963018784882468373L).flags(1);
        propertyBuilder = entityBuilder.property("createdAt", 6);
        propertyBuilder.id(2, 3947434011142584144L).flags(2);
        propertyBuilder = entityBuilder.property("updatedAt", 6);
        propertyBuilder.id(3, 1167559303727888092L).flags(2);
        propertyBuilder = entityBuilder.property("deleted", 1);
        propertyBuilder.id(4, 7491409094140332143L);
        propertyBuilder = entityBuilder.property("serverId", 9);
        propertyBuilder.id(5, 1494371202018754919L).flags(2050).indexId(37, 6849278248954616809L);
        propertyBuilder = entityBuilder.property("uncommitted", 1);
        propertyBuilder.id(18, 3002016475110703781L);
        propertyBuilder = entityBuilder.property("value", 8);
        propertyBuilder.id(6, 399452516178135411L);
        propertyBuilder = entityBuilder.property("valueUser", 8);
        propertyBuilder.id(7, 4427065226420036180L);
        propertyBuilder = entityBuilder.property("trend", 8);
        propertyBuilder.id(8, 3960191390773987673L);
        propertyBuilder = entityBuilder.property("goal", 9);
        propertyBuilder.id(9, 3568115998662962269L);
        propertyBuilder = entityBuilder.property("order", 5);
        propertyBuilder.id(10, 8527349926929652138L);
        propertyBuilder = entityBuilder.property("note", 9);
        propertyBuilder.id(11, 4548040049017232173L);
        propertyBuilder = entityBuilder.property("state", 5);
        propertyBuilder.id(12, 6282983055183682558L);
        // This workoutId is a nullable String (type 9, flag 2) with no index and no target entity.
        // It is not a to-one like WorkoutItem.workoutId, so the store does not resolve it to a
        // Workout row.
        propertyBuilder = entityBuilder.property("workoutId", 9);
        propertyBuilder.id(13, 4664274513511744328L).flags(2);
        propertyBuilder = entityBuilder.property("created", 6);
        propertyBuilder.id(14, 4766537019483500524L).flags(2);
        // The column is workoutSummaryId and the Java field is "workoutSummary", indexed as 38
        // with zero ids skipped.
        propertyBuilder = entityBuilder.property("workoutSummaryId", "WorkoutSummary", "workoutSummary", 11);
        propertyBuilder.id(15, 6081121173328246858L).flags(1544).indexId(38, 1330521639374484137L);
        propertyBuilder = entityBuilder.property("workoutItemId", "WorkoutItem", "workoutItem", 11);
        propertyBuilder.id(16, 2166846064864736011L).flags(1544).indexId(39, 2143923521728587821L);
        propertyBuilder = entityBuilder.property("accountId", "Account", "account", 11);
        propertyBuilder.id(17, 6763603231170306078L).flags(1544).indexId(40, 8187711793423582464L);
        entityBuilder.entityDone();
    }

    /**
     * Describes WorkoutSessionRegressionModel: numeric fields, a key string, a to-one to
     * WorkoutSession and one to Account.
     */
    private static void buildEntityWorkoutSessionRegressionModel(ModelBuilder modelBuilder) {
        ModelBuilder.EntityBuilder entityBuilder;
        ModelBuilder.PropertyBuilder propertyBuilder;
        entityBuilder = modelBuilder.entity("WorkoutSessionRegressionModel");
        entityBuilder.id(18, 2257862686943776042L).lastPropertyId(14, 4023485965348111451L);
        entityBuilder.flags(1);
        propertyBuilder = entityBuilder.property("id", 6);
        propertyBuilder.id(1, 531862560118408946L).flags(1);
        propertyBuilder = entityBuilder.property("createdAt", 6);
        propertyBuilder.id(2, 6995907281953214441L).flags(2);
        propertyBuilder = entityBuilder.property("updatedAt", 6);
        propertyBuilder.id(3, 769229049316557086L).flags(2);
        propertyBuilder = entityBuilder.property("deleted", 1);
        propertyBuilder.id(4, 4379195200583533891L);
        propertyBuilder = entityBuilder.property("serverId", 9);
        propertyBuilder.id(5, 2394669021557083548L).flags(2050).indexId(41, 75506011118727775L);
        propertyBuilder = entityBuilder.property("uncommitted", 1);
        propertyBuilder.id(14, 4023485965348111451L);
        propertyBuilder = entityBuilder.property("a0", 8);
        propertyBuilder.id(6, 7520108093584993475L);
        propertyBuilder = entityBuilder.property("a1", 8);
        propertyBuilder.id(7, 4344121524345219388L);
        propertyBuilder = entityBuilder.property("a2", 8);
        propertyBuilder.id(8, 4007690510327869595L);
        propertyBuilder = entityBuilder.property("key", 9);
        propertyBuilder.id(9, 9054624824797647186L);
        propertyBuilder = entityBuilder.property("r2", 8);
        propertyBuilder.id(10, 521044101734497827L);
        propertyBuilder = entityBuilder.property("ymin", 8);
        propertyBuilder.id(11, 2793950918841790898L).flags(2);
        // The to-one to WorkoutSession gets index 42 and the one to Account gets index 43, each
        // skipping a target id of 0.
        propertyBuilder = entityBuilder.property("workoutSessionId", "WorkoutSession", "workoutSession", 11);
        propertyBuilder.id(12, 2707169376400331614L).flags(1544).indexId(42, 4548583249549165533L);
        propertyBuilder = entityBuilder.property("accountId", "Account", "account", 11);
        propertyBuilder.id(13, 415986675586269684L).flags(1544).indexId(43, 1879568469570636232L);
        entityBuilder.entityDone();
    }

    /**
     * Describes WorkoutSessionRep, the widest entity, with 35 property ids. It holds repetition
     * measurements as doubles, an order, a validity flag, a data string and to-ones to
     * WorkoutSessionSet and Account.
     */
    private static void buildEntityWorkoutSessionRep(ModelBuilder modelBuilder) {
        ModelBuilder.EntityBuilder entityBuilder;
        ModelBuilder.PropertyBuilder propertyBuilder;
        entityBuilder = modelBuilder.entity("WorkoutSessionRep");
        entityBuilder.id(19, 6782957553056269399L).lastPropertyId(35, 3773251151699330188L);
        entityBuilder.flags(1);
        propertyBuilder = entityBuilder.property("id", 6);
        propertyBuilder.id(1, 3864794054303901323L).flags(1);
        propertyBuilder = entityBuilder.property("createdAt", 6);
        propertyBuilder.id(2, 38939874500750799L).flags(2);
        propertyBuilder = entityBuilder.property("updatedAt", 6);
        propertyBuilder.id(3, 6812003330870058442L).flags(2);
        propertyBuilder = entityBuilder.property("deleted", 1);
        propertyBuilder.id(4, 8535559384025657100L);
        propertyBuilder = entityBuilder.property("serverId", 9);
        propertyBuilder.id(5, 7166300698727678784L).flags(2050).indexId(44, 1064890716446976847L);
        propertyBuilder = entityBuilder.property("uncommitted", 1);
        propertyBuilder.id(35, 3773251151699330188L);
        propertyBuilder = entityBuilder.property("distance", 8);
        propertyBuilder.id(6, 3749677919741235801L);
        propertyBuilder = entityBuilder.property("duration", 8);
        propertyBuilder.id(7, 8655602298924746297L);
        propertyBuilder = entityBuilder.property("velocity", 8);
        propertyBuilder.id(8, 1377230523679155795L);
        propertyBuilder = entityBuilder.property("velocitymin", 8);
        propertyBuilder.id(9, 8741701378526047392L);
        propertyBuilder = entityBuilder.property("velocityMov", 8);
        propertyBuilder.id(10, 5938954005262242190L);
        propertyBuilder = entityBuilder.property("velocityPeak", 8);
        propertyBuilder.id(11, 3288097222577655285L);
        propertyBuilder = entityBuilder.property("eccDistance", 8);
        propertyBuilder.id(12, 8852862311456346065L);
        propertyBuilder = entityBuilder.property("eccDuration", 8);
        propertyBuilder.id(13, 9083364268155030156L);
        propertyBuilder = entityBuilder.property("eccRest", 8);
        propertyBuilder.id(14, 5211384631843312657L);
        propertyBuilder = entityBuilder.property("eccVelocity", 8);
        propertyBuilder.id(15, 4244936542844265454L);
        propertyBuilder = entityBuilder.property("eccVelocityPeak", 8);
        propertyBuilder.id(16, 1142783803482798991L);
        propertyBuilder = entityBuilder.property("power", 8);
        propertyBuilder.id(17, 529910433990516101L);
        propertyBuilder = entityBuilder.property("order", 5);
        propertyBuilder.id(18, 1544236724400065169L);
        propertyBuilder = entityBuilder.property("isValid", 1);
        propertyBuilder.id(19, 3018814133991247172L);
        propertyBuilder = entityBuilder.property("data", 9);
        propertyBuilder.id(20, 5510904438427635058L);
        // The properties from powerPeakFactor (21) to velocityMeanProp (30) are all boxed Doubles
        // with flag 2, so unset values stay null. The earlier measures from distance to power are
        // primitive and read back as 0.0.
        propertyBuilder = entityBuilder.property("powerPeakFactor", 8);
        propertyBuilder.id(21, 3151839599816929267L).flags(2);
        propertyBuilder = entityBuilder.property("rfdPeakFactor", 8);
        propertyBuilder.id(22, 994543931491542834L).flags(2);
        propertyBuilder = entityBuilder.property("contactTime", 8);
        propertyBuilder.id(23, 1275410278201524236L).flags(2);
        propertyBuilder = entityBuilder.property("eccPowerPeakFactor", 8);
        propertyBuilder.id(24, 7406804388199009075L).flags(2);
        propertyBuilder = entityBuilder.property("eccRfdPeakFactor", 8);
        propertyBuilder.id(25, 3495091450972806386L).flags(2);
        propertyBuilder = entityBuilder.property("forceFactor", 8);
        propertyBuilder.id(26, 6255885809324049207L).flags(2);
        propertyBuilder = entityBuilder.property("forcePeakFactor", 8);
        propertyBuilder.id(27, 5981583368909496366L).flags(2);
        propertyBuilder = entityBuilder.property("powerAvgFactor", 8);
        propertyBuilder.id(28, 6571705832292495357L).flags(2);
        propertyBuilder = entityBuilder.property("rsi", 8);
        propertyBuilder.id(29, 9118565154360139772L).flags(2);
        propertyBuilder = entityBuilder.property("velocityMeanProp", 8);
        propertyBuilder.id(30, 885405815110335162L).flags(2);
        propertyBuilder = entityBuilder.property("clientVideoPath", 9);
        propertyBuilder.id(31, 4583088975393284305L);
        propertyBuilder = entityBuilder.property("created", 6);
        propertyBuilder.id(32, 7875756324415528021L).flags(2);
        // The target entity name is "WorkoutSessionSet", while the Java field is named
        // "workoutSet". The virtual name need not match the entity's name; it must match the field
        // the entity class declares.
        propertyBuilder = entityBuilder.property("workoutSetId", "WorkoutSessionSet", "workoutSet", 11);
        propertyBuilder.id(33, 1279980429808006783L).flags(1544).indexId(45, 4870908286504377601L);
        propertyBuilder = entityBuilder.property("accountId", "Account", "account", 11);
        propertyBuilder.id(34, 8679589833454462810L).flags(1544).indexId(46, 2133255147157422921L);
        entityBuilder.entityDone();
    }

    /**
     * Describes WorkoutSessionSet: load, order, state, intensity and exertion targets and ratings,
     * rep count target and tracking source, with to-ones to WorkoutSession and Account.
     */
    private static void buildEntityWorkoutSessionSet(ModelBuilder modelBuilder) {
        ModelBuilder.EntityBuilder entityBuilder;
        ModelBuilder.PropertyBuilder propertyBuilder;
        entityBuilder = modelBuilder.entity("WorkoutSessionSet");
        entityBuilder.id(20, 1025187483669059869L).lastPropertyId(22, 7478062300561810585L);
        entityBuilder.flags(1);
        propertyBuilder = entityBuilder.property("id", 6);
        propertyBuilder.id(1, 6830526833526520815L).flags(1);
        propertyBuilder = entityBuilder.property("createdAt", 6);
        propertyBuilder.id(2, 5377344886562261157L).flags(2);
        propertyBuilder = entityBuilder.property("updatedAt", 6);
        propertyBuilder.id(3, 5151470797066014914L).flags(2);
        propertyBuilder = entityBuilder.property("deleted", 1);
        propertyBuilder.id(4, 3538932782686520878L);
        propertyBuilder = entityBuilder.property("serverId", 9);
        propertyBuilder.id(5, 1618175750553628139L).flags(2050).indexId(47, 3043154670502224949L);
        propertyBuilder = entityBuilder.property("uncommitted", 1);
        propertyBuilder.id(22, 7478062300561810585L);
        propertyBuilder = entityBuilder.property("isWorkingSet", 1);
        propertyBuilder.id(6, 1717231143269109429L);
        propertyBuilder = entityBuilder.property("load", 8);
        propertyBuilder.id(7, 2882976406800983702L);
        // order here is a boxed Integer (flag 2), unlike the primitive order in WorkoutSessionRep.
        propertyBuilder = entityBuilder.property("order", 5);
        propertyBuilder.id(8, 3533790103240300747L).flags(2);
        propertyBuilder = entityBuilder.property("state", 5);
        propertyBuilder.id(9, 5847227110782338740L);
        propertyBuilder = entityBuilder.property("intensityTargetKey", 9);
        propertyBuilder.id(10, 4836183176135826030L);
        propertyBuilder = entityBuilder.property("intensityTarget", 8);
        propertyBuilder.id(11, 1353652763317518531L).flags(2);
        propertyBuilder = entityBuilder.property("exertionTargetKey", 9);
        propertyBuilder.id(12, 1113385105129869607L);
        propertyBuilder = entityBuilder.property("exertionTarget", 8);
        propertyBuilder.id(13, 2343166913041079782L).flags(2);
        propertyBuilder = entityBuilder.property("exertionRatingUser", 8);
        propertyBuilder.id(14, 8369004419068308562L).flags(2);
        propertyBuilder = entityBuilder.property("exertionRatingKey", 9);
        propertyBuilder.id(15, 650500711343390153L);
        propertyBuilder = entityBuilder.property("exertionRating", 8);
        propertyBuilder.id(16, 123407917065202183L).flags(2);
        propertyBuilder = entityBuilder.property("repCountTarget", 5);
        propertyBuilder.id(17, 8561153932524644308L).flags(2);
        propertyBuilder = entityBuilder.property("created", 6);
        propertyBuilder.id(18, 5494478644465083794L).flags(2);
        // trackingSource is an unflagged Int, so it reads as 0 when never set; repCountTarget
        // above is boxed and reads as null.
        propertyBuilder = entityBuilder.property("trackingSource", 5);
        propertyBuilder.id(19, 2997220810121760252L);
        propertyBuilder = entityBuilder.property("workoutSessionId", "WorkoutSession", "workoutSession", 11);
        propertyBuilder.id(20, 6053169584963728184L).flags(1544).indexId(48, 3540863043441091246L);
        propertyBuilder = entityBuilder.property("accountId", "Account", "account", 11);
        propertyBuilder.id(21, 4843321876847690156L).flags(1544).indexId(49, 7786586228764277178L);
        entityBuilder.entityDone();
    }

    /**
     * Describes WorkoutSummary: value, trend and a boxed distance threshold, with indexed to-ones
     * to User, Exercise and Account.
     */
    private static void buildEntityWorkoutSummary(ModelBuilder modelBuilder) {
        ModelBuilder.EntityBuilder entityBuilder;
        ModelBuilder.PropertyBuilder propertyBuilder;
        entityBuilder = modelBuilder.entity("WorkoutSummary");
        entityBuilder.id(21, 7177706213941699415L).lastPropertyId(12, 5658117440035137252L);
        entityBuilder.flags(1);
        propertyBuilder = entityBuilder.property("id", 6);
        propertyBuilder.id(1, 294206046564353875L).flags(1);
        propertyBuilder = entityBuilder.property("createdAt", 6);
        propertyBuilder.id(2, 3522621363005533871L).flags(2);
        propertyBuilder = entityBuilder.property("updatedAt", 6);
        propertyBuilder.id(3, 1544275959797246834L).flags(2);
        propertyBuilder = entityBuilder.property("deleted", 1);
        propertyBuilder.id(4, 6971060961993508747L);
        propertyBuilder = entityBuilder.property("serverId", 9);
        propertyBuilder.id(5, 813819465058442297L).flags(2050).indexId(50, 2438344426683014478L);
        propertyBuilder = entityBuilder.property("uncommitted", 1);
        propertyBuilder.id(12, 5658117440035137252L);
        propertyBuilder = entityBuilder.property("value", 8);
        propertyBuilder.id(6, 127975895439597373L);
        propertyBuilder = entityBuilder.property("trend", 8);
        propertyBuilder.id(7, 631437740042462857L);
        propertyBuilder = entityBuilder.property("distanceThreshold", 8);
        propertyBuilder.id(8, 1271672067233354632L).flags(2);
        // The three to-ones take index ids 51, 52 and 53 in declaration order. Exercise's
        // workoutSummaries relation (relation 6) also reaches this entity, but that is separate
        // from exerciseId.
        propertyBuilder = entityBuilder.property("userId", "User", "user", 11);
        propertyBuilder.id(9, 6843646857554436860L).flags(1544).indexId(51, 3668480244414197934L);
        propertyBuilder = entityBuilder.property("exerciseId", "Exercise", "exercise", 11);
        propertyBuilder.id(10, 2383909066452200798L).flags(1544).indexId(52, 767026667713102987L);
        propertyBuilder = entityBuilder.property("accountId", "Account", "account", 11);
        propertyBuilder.id(11, 3052037196903917387L).flags(1544).indexId(53, 4339727691780364445L);
        entityBuilder.entityDone();
    }

    /**
     * Describes WorkoutSummaryRegressionModel, which uses the same property names as
     * WorkoutSessionRegressionModel. Its ids and uids differ, and its link goes to WorkoutSummary
     * instead of WorkoutSession.
     */
    private static void buildEntityWorkoutSummaryRegressionModel(ModelBuilder modelBuilder) {
        ModelBuilder.EntityBuilder entityBuilder;
        ModelBuilder.PropertyBuilder propertyBuilder;
        entityBuilder = modelBuilder.entity("WorkoutSummaryRegressionModel");
        entityBuilder.id(22, 2400481752360133212L).lastPropertyId(14, 609446822669372867L);
        entityBuilder.flags(1);
        propertyBuilder = entityBuilder.property("id", 6);
        propertyBuilder.id(1, 5908825135152344699L).flags(1);
        propertyBuilder = entityBuilder.property("createdAt", 6);
        propertyBuilder.id(2, 3269611492697261761L).flags(2);
        propertyBuilder = entityBuilder.property("updatedAt", 6);
        propertyBuilder.id(3, 7503475714274183333L).flags(2);
        propertyBuilder = entityBuilder.property("deleted", 1);
        propertyBuilder.id(4, 1234533939042570024L);
        propertyBuilder = entityBuilder.property("serverId", 9);
        propertyBuilder.id(5, 3558063552019712965L).flags(2050).indexId(54, 4973994780888500297L);
        propertyBuilder = entityBuilder.property("uncommitted", 1);
        propertyBuilder.id(14, 609446822669372867L);
        propertyBuilder = entityBuilder.property("a0", 8);
        propertyBuilder.id(6, 7196814927264799150L);
        propertyBuilder = entityBuilder.property("a1", 8);
        propertyBuilder.id(7, 5960504703269899720L);
        propertyBuilder = entityBuilder.property("a2", 8);
        propertyBuilder.id(8, 92012851304904458L);
        propertyBuilder = entityBuilder.property("key", 9);
        propertyBuilder.id(9, 3255137615373777055L);
        propertyBuilder = entityBuilder.property("r2", 8);
        propertyBuilder.id(10, 7999696791922923568L);
        propertyBuilder = entityBuilder.property("ymin", 8);
        propertyBuilder.id(11, 8225511029040393800L).flags(2);
        // The column is summaryId and the Java field is "summary", a to-one to WorkoutSummary
        // indexed as 55.
        propertyBuilder = entityBuilder.property("summaryId", "WorkoutSummary", "summary", 11);
        propertyBuilder.id(12, 8841498941077138813L).flags(1544).indexId(55, 7468781949646723593L);
        // Index 56 is the last one declared but not the highest: 57 belongs to
        // Exercise.derivedFromExerciseId. A new index therefore needs id 58, and lastIndexId must
        // rise with it.
        propertyBuilder = entityBuilder.property("accountId", "Account", "account", 11);
        propertyBuilder.id(13, 284102195247380689L).flags(1544).indexId(56, 3505383932929539661L);
        entityBuilder.entityDone();
    }
}
