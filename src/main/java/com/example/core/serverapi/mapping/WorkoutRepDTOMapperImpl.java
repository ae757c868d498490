/*
 * Converts recorded reps between the server's select and upsert DTOs and the local
 * WorkoutSessionRep entity, one at a time or as lists. The list overloads keep the input order and
 * call the single-item methods, so null lists and null elements pass through as null. Timestamps
 * cross through the shared instantMapper: Instant on the entity, long in the DTOs. Entities
 * rebuilt from DTOs are new objects with no workout set attached. The set link goes outward only,
 * as an IdDTO in toUpsertDTO.
 */
package com.example.core.serverapi.mapping;

import com.example.core.serverapi.dtos.IdDTO;
import com.example.core.serverapi.dtos.SelectWorkoutRepDTO;
import com.example.core.serverapi.dtos.UpsertWorkoutRepDTO;
import com.welvovel.database.entities.WorkoutSessionRep;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.mapstruct.factory.Mappers;

public class WorkoutRepDTOMapperImpl extends WorkoutRepDTOMapper {

    /**
     * The mapper is looked up once for each instance of this class and serves every created
     * conversion in both directions.
     */
    private final InstantMapper instantMapper = Mappers.getMapper(InstantMapper.class);

    @Override
    public List<WorkoutSessionRep> fromSelectDTO(List<? extends SelectWorkoutRepDTO> reps) {
        if ( reps == null ) {
            return null;
        }

        // The list is pre-sized to the input count; an empty input gives an empty list.
        List<WorkoutSessionRep> list = new ArrayList<WorkoutSessionRep>( reps.size() );
        for ( SelectWorkoutRepDTO selectWorkoutRepDTO : reps ) {
            list.add( fromSelectDTO( selectWorkoutRepDTO ) );
        }

        return list;
    }

    @Override
    public List<WorkoutSessionRep> fromUpdateDTO(List<? extends UpsertWorkoutRepDTO> reps) {
        if ( reps == null ) {
            return null;
        }

        List<WorkoutSessionRep> list = new ArrayList<WorkoutSessionRep>( reps.size() );
        for ( UpsertWorkoutRepDTO upsertWorkoutRepDTO : reps ) {
            list.add( fromUpdateDTO( upsertWorkoutRepDTO ) );
        }

        return list;
    }

    @Override
    public UpsertWorkoutRepDTO toUpsertDTO(WorkoutSessionRep rep) {
        if ( rep == null ) {
            return null;
        }

        // Primitive locals start at zero, so any guarded factor that the entity leaves null
        // reaches the DTO as 0.0. The boxed locals further down keep null instead.
        UUID id = null;
        double distcm = 0.0D;
        double duration = 0.0D;
        double velocity = 0.0D;
        double velocitymin = 0.0D;
        double velocityMov = 0.0D;
        double velocityPeak = 0.0D;
        double eccDistcm = 0.0D;
        double eccDuration = 0.0D;
        long created = 0L;
        double eccRest = 0.0D;
        double eccVelocity = 0.0D;
        double eccVelocityPeak = 0.0D;
        double power = 0.0D;
        double contactTime = 0.0D;
        double eccPowerPeakFactor = 0.0D;
        double eccRfdPeakFactor = 0.0D;
        double forceFactor = 0.0D;
        double forcePeakFactor = 0.0D;
        double powerAvgFactor = 0.0D;
        double rsi = 0.0D;
        double velocityMeanProp = 0.0D;
        int order = 0;
        String data = null;
        Double powerPeakFactor = null;
        Double rfdPeakFactor = null;
        String clientVideoPath = null;
        IdDTO workoutSet = null;

        id = rep.getServerId();
        // The entity's distance goes into the DTO's distcm slot; no unit conversion is done here.
        distcm = rep.getDistance();
        duration = rep.getDuration();
        velocity = rep.getVelocity();
        velocitymin = rep.getVelocitymin();
        velocityMov = rep.getVelocityMov();
        velocityPeak = rep.getVelocityPeak();
        eccDistcm = rep.getEccDistance();
        eccDuration = rep.getEccDuration();
        // The entity's Instant is turned into the long the DTO carries, through the same mapper
        // that longToInstant uses on the way back.
        created = instantMapper.instantToLong( rep.getCreated() );
        eccRest = rep.getEccRest();
        eccVelocity = rep.getEccVelocity();
        eccVelocityPeak = rep.getEccVelocityPeak();
        power = rep.getPower();
        // Each boxed metric is checked before it is unboxed into a primitive local. Without the
        // guard a null would throw NullPointerException; with it the value stays 0.0, so a rep
        // whose rsi is null sends rsi 0.0.
        if ( rep.getContactTime() != null ) {
            contactTime = rep.getContactTime();
        }
        if ( rep.getEccPowerPeakFactor() != null ) {
            eccPowerPeakFactor = rep.getEccPowerPeakFactor();
        }
        if ( rep.getEccRfdPeakFactor() != null ) {
            eccRfdPeakFactor = rep.getEccRfdPeakFactor();
        }
        if ( rep.getForceFactor() != null ) {
            forceFactor = rep.getForceFactor();
        }
        if ( rep.getForcePeakFactor() != null ) {
            forcePeakFactor = rep.getForcePeakFactor();
        }
        if ( rep.getPowerAvgFactor() != null ) {
            powerAvgFactor = rep.getPowerAvgFactor();
        }
        if ( rep.getRsi() != null ) {
            rsi = rep.getRsi();
        }
        if ( rep.getVelocityMeanProp() != null ) {
            velocityMeanProp = rep.getVelocityMeanProp();
        }
        order = rep.getOrder();
        data = rep.getData();
        // powerPeakFactor and rfdPeakFactor go into Double locals, so unlike the guarded factors
        // above, a null here stays null in the DTO.
        powerPeakFactor = rep.getPowerPeakFactor();
        rfdPeakFactor = rep.getRfdPeakFactor();
        clientVideoPath = rep.getClientVideoPath();
        // The inherited set helper reduces the linked workout set to an IdDTO for the last
        // constructor argument.
        workoutSet = set( rep.getWorkoutSet() );

        // Arguments are matched by position, and most are doubles, so swapping two of them still
        // compiles but sends wrong values. The literal false placed right after order is sent for
        // every rep, whatever the entity holds.
        UpsertWorkoutRepDTO upsertWorkoutRepDTO = new UpsertWorkoutRepDTO( id, distcm, duration, velocity, velocitymin, velocityMov, velocityPeak, eccDistcm, eccDuration, created, eccRest, eccVelocity, eccVelocityPeak, power, contactTime, eccPowerPeakFactor, eccRfdPeakFactor, forceFactor, forcePeakFactor, powerAvgFactor, rsi, velocityMeanProp, order, false, data, powerPeakFactor, rfdPeakFactor, clientVideoPath, workoutSet );

        // Validity is applied through the setter after construction, copying the entity's current
        // flag.
        upsertWorkoutRepDTO.setValid( rep.isValid() );

        return upsertWorkoutRepDTO;
    }

    @Override
    public List<UpsertWorkoutRepDTO> toUpsertDTO(List<? extends WorkoutSessionRep> reps) {
        if ( reps == null ) {
            return null;
        }

        List<UpsertWorkoutRepDTO> list = new ArrayList<UpsertWorkoutRepDTO>( reps.size() );
        // Order is kept, so the DTO list lines up index for index with the entity list.
        for ( WorkoutSessionRep workoutSessionRep : reps ) {
            list.add( toUpsertDTO( workoutSessionRep ) );
        }

        return list;
    }

    @Override
    public WorkoutSessionRep fromSelectDTO(SelectWorkoutRepDTO workoutSetRepDTO) {
        if ( workoutSetRepDTO == null ) {
            return null;
        }

        WorkoutSessionRep workoutSessionRep = new WorkoutSessionRep();

        workoutSessionRep.setServerId( workoutSetRepDTO.getId() );
        // The select path is the only one that copies the deleted flag. Otherwise it sets the same
        // fields as fromUpdateDTO.
        workoutSessionRep.setDeleted( workoutSetRepDTO.getDeleted() );
        workoutSessionRep.setDistance( workoutSetRepDTO.getDistance() );
        workoutSessionRep.setDuration( workoutSetRepDTO.getDuration() );
        workoutSessionRep.setVelocity( workoutSetRepDTO.getVelocity() );
        workoutSessionRep.setVelocitymin( workoutSetRepDTO.getVelocitymin() );
        workoutSessionRep.setVelocityMov( workoutSetRepDTO.getVelocityMov() );
        workoutSessionRep.setVelocityPeak( workoutSetRepDTO.getVelocityPeak() );
        workoutSessionRep.setEccDistance( workoutSetRepDTO.getEccDistance() );
        workoutSessionRep.setEccDuration( workoutSetRepDTO.getEccDuration() );
        workoutSessionRep.setEccRest( workoutSetRepDTO.getEccRest() );
        workoutSessionRep.setEccVelocity( workoutSetRepDTO.getEccVelocity() );
        workoutSessionRep.setEccVelocityPeak( workoutSetRepDTO.getEccVelocityPeak() );
        workoutSessionRep.setPower( workoutSetRepDTO.getPower() );
        workoutSessionRep.setOrder( workoutSetRepDTO.getOrder() );
        workoutSessionRep.setValid( workoutSetRepDTO.isValid() );
        workoutSessionRep.setData( workoutSetRepDTO.getData() );
        workoutSessionRep.setPowerPeakFactor( workoutSetRepDTO.getPowerPeakFactor() );
        workoutSessionRep.setRfdPeakFactor( workoutSetRepDTO.getRfdPeakFactor() );
        workoutSessionRep.setContactTime( workoutSetRepDTO.getContactTime() );
        workoutSessionRep.setEccPowerPeakFactor( workoutSetRepDTO.getEccPowerPeakFactor() );
        workoutSessionRep.setEccRfdPeakFactor( workoutSetRepDTO.getEccRfdPeakFactor() );
        workoutSessionRep.setForceFactor( workoutSetRepDTO.getForceFactor() );
        workoutSessionRep.setForcePeakFactor( workoutSetRepDTO.getForcePeakFactor() );
        workoutSessionRep.setPowerAvgFactor( workoutSetRepDTO.getPowerAvgFactor() );
        workoutSessionRep.setRsi( workoutSetRepDTO.getRsi() );
        workoutSessionRep.setVelocityMeanProp( workoutSetRepDTO.getVelocityMeanProp() );
        workoutSessionRep.setClientVideoPath( workoutSetRepDTO.getClientVideoPath() );
        // The DTO's long timestamp is turned back into the entity's Instant.
        workoutSessionRep.setCreated( instantMapper.longToInstant( workoutSetRepDTO.getCreated() ) );

        return workoutSessionRep;
    }

    @Override
    public WorkoutSessionRep fromUpdateDTO(UpsertWorkoutRepDTO workoutSetRepDTO) {
        if ( workoutSetRepDTO == null ) {
            return null;
        }

        // A new entity gets the DTO's values field by field. The deleted flag and the workout set
        // link are left at the entity's defaults.
        WorkoutSessionRep workoutSessionRep = new WorkoutSessionRep();

        workoutSessionRep.setServerId( workoutSetRepDTO.getId() );
        workoutSessionRep.setDistance( workoutSetRepDTO.getDistance() );
        workoutSessionRep.setDuration( workoutSetRepDTO.getDuration() );
        workoutSessionRep.setVelocity( workoutSetRepDTO.getVelocity() );
        workoutSessionRep.setVelocitymin( workoutSetRepDTO.getVelocitymin() );
        workoutSessionRep.setVelocityMov( workoutSetRepDTO.getVelocityMov() );
        workoutSessionRep.setVelocityPeak( workoutSetRepDTO.getVelocityPeak() );
        workoutSessionRep.setEccDistance( workoutSetRepDTO.getEccDistance() );
        workoutSessionRep.setEccDuration( workoutSetRepDTO.getEccDuration() );
        workoutSessionRep.setEccRest( workoutSetRepDTO.getEccRest() );
        workoutSessionRep.setEccVelocity( workoutSetRepDTO.getEccVelocity() );
        workoutSessionRep.setEccVelocityPeak( workoutSetRepDTO.getEccVelocityPeak() );
        workoutSessionRep.setPower( workoutSetRepDTO.getPower() );
        workoutSessionRep.setOrder( workoutSetRepDTO.getOrder() );
        workoutSessionRep.setValid( workoutSetRepDTO.isValid() );
        workoutSessionRep.setData( workoutSetRepDTO.getData() );
        workoutSessionRep.setPowerPeakFactor( workoutSetRepDTO.getPowerPeakFactor() );
        workoutSessionRep.setRfdPeakFactor( workoutSetRepDTO.getRfdPeakFactor() );
        workoutSessionRep.setContactTime( workoutSetRepDTO.getContactTime() );
        workoutSessionRep.setEccPowerPeakFactor( workoutSetRepDTO.getEccPowerPeakFactor() );
        workoutSessionRep.setEccRfdPeakFactor( workoutSetRepDTO.getEccRfdPeakFactor() );
        workoutSessionRep.setForceFactor( workoutSetRepDTO.getForceFactor() );
        workoutSessionRep.setForcePeakFactor( workoutSetRepDTO.getForcePeakFactor() );
        workoutSessionRep.setPowerAvgFactor( workoutSetRepDTO.getPowerAvgFactor() );
        workoutSessionRep.setRsi( workoutSetRepDTO.getRsi() );
        workoutSessionRep.setVelocityMeanProp( workoutSetRepDTO.getVelocityMeanProp() );
        workoutSessionRep.setClientVideoPath( workoutSetRepDTO.getClientVideoPath() );
        workoutSessionRep.setCreated( instantMapper.longToInstant( workoutSetRepDTO.getCreated() ) );

        return workoutSessionRep;
    }
}
